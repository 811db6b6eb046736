package com.lordalix.symphony.menus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.lordalix.symphony.R;

/**
 * An icon-button menu: the buttons btn_option_template_N of the option layout, each calling the
 * subclass's onStockMainClick.
 */
public class svOptionTemplateImage extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_option_maintemplate);
    }

    /**
     * A disabled slot is hidden; the icon sits above the text.
     */
    protected void setButtonText(int slot, String text, boolean enabled, int icon) {
        Button lButton = findViewById(getResources().getIdentifier("btn_option_template_" + slot, "id", getPackageName()));
        lButton.setText(text);
        lButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        lButton.setEnabled(enabled);
        lButton.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }
}
