/*
 * Shows a map screen: it inflates fragment_maps, then asks the nested SupportMapFragment with id
 * map for its GoogleMap asynchronously. When the map arrives, the callback field drops a titled
 * marker at latitude -34, longitude 151 and centres the camera there. If the child fragment is not
 * found, none of the map work runs.
 */
package com.lordalix.symphony.attendance.geotagged;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lordalix.symphony.R;

public class MapsFragment extends Fragment {

    /**
     * Kept as a field so that getMapAsync can be handed this one instance; its onMapReady body
     * runs only when the map becomes available.
     */
    private OnMapReadyCallback callback = new OnMapReadyCallback() {

        /**
         * Manipulates the map when it's available.
         * The API invokes this callback when the map is ready to use.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {

            // Add a marker in Sydney and move the camera
            LatLng sydney = new LatLng(-34, 151);
            googleMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
            // newLatLng changes only the camera target, so the move happens without animation and
            // keeps the current zoom.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));

        }
    };

    public MapsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_maps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The map fragment is nested in this fragment's layout, so it is looked up through the
        // child fragment manager. A null result skips the map setup without any error.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(callback);
        }
    }
}
