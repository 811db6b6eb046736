/*
 * Reads a person's stored details from shared preferences and copies them into the profile form,
 * loading the stored profile picture with Picasso when a usable path is present. It also offers
 * helpers for photos: getCameraPath builds a dated JPEG file name in the app's pictures folder,
 * and decodeSampledBitmap with calculateInSampleSize loads a large image scaled down by a power of
 * two to save memory.
 */
package com.lordalix.symphony.main.tabbedmenu.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lordalix.symphony.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Profile tab filled from the "com.lordalix.symphony.app" shared preferences.
 */
public class svMainTabbedFragmentProfile extends svFragmentTemplate
{
    Context thisContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        thisContext =container.getContext();
        View rootView= inflater.inflate(R.layout.sv_layout_main_profile, container, false);
        gView=rootView;
        // Every text key defaults to "error", so a missing value shows that word in its field; the
        // photo key alone defaults to an empty string.
        SharedPreferences prefs = thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String szPersonName=prefs.getString("name","error");
        String szPersonID=prefs.getString("code","error");
        String szEmail=prefs.getString("email","error");
        String szOutletCode=prefs.getString("outletcode","error");
        String szOutletName=prefs.getString("outletname","error");
        String szMobileNumber=prefs.getString("mobile","error");
        String szPhotoPath=prefs.getString("profilepic","");
        String szEmpType=prefs.getString("type","error");

        ((EditText)rootView.findViewById(R.id.txt_profile_code)).setText(szPersonID);
        ((EditText)rootView.findViewById(R.id.txt_profile_name)).setText(szPersonName);
        ((EditText)rootView.findViewById(R.id.txt_profile_type)).setText(szEmpType);


        ((EditText)rootView.findViewById(R.id.txt_profile_email)).setText(szEmail);
        ((EditText)rootView.findViewById(R.id.txt_profile_number)).setText(szMobileNumber);
        ((EditText)rootView.findViewById(R.id.txt_profile_outlet_code)).setText(szOutletCode);
        ((EditText)rootView.findViewById(R.id.txt_profile_outlet_name)).setText(szOutletName);

        // Only paths longer than ten characters go to Picasso; shorter values, including the empty
        // default, leave the layout's own image in place.
        if(szPhotoPath.length()>10)
        {
            ImageView mainImg = (ImageView) rootView.findViewById(R.id.img_option_imageviewt);
            Picasso.with(thisContext).load(szPhotoPath).into(mainImg);
        }

        return rootView;
    }

    /**
     * Builds the pictures-folder path plus the current day as yyyyMMdd followed by a fixed name,
     * so every capture on one day gets the same file name. Returns null when getExternalFilesDir
     * gives null, for example when external storage is unavailable.
     */
    public String getCameraPath()
    {
        File file = thisContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if(null==file)return null;
        // Creates the folder when it is not already a directory, so the returned path has a parent
        // to write into.
        if(!file.isDirectory())file.mkdir();
        thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).getString("MarkType","error");
        String path = file.getPath();
        String szOnlyDate=new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String fname = path + File.separator +szOnlyDate+"profilepic_meconnect.jpg";
        return  fname;
    }
    /**
     * Decodes in two passes over the same file: the first, with inJustDecodeBounds, only fills
     * outWidth and outHeight without allocating pixels; the second decodes with the computed
     * sample size. As with BitmapFactory, the result is null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int imageWidth, int imageHeight)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateInSampleSize(options, imageWidth, imageHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions at or above the request.
     * Example: a 4000x3000 image with request 1000x750 gives halves 2000 and 1500; size 1 passes
     * (2000≥1000, 1500≥750) and becomes 2, size 2 passes (1000, 750) and becomes 4, size 4 fails
     * (500<1000), so 4 is returned and the bitmap decodes to 1000x750. An image already within the
     * request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth)
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
