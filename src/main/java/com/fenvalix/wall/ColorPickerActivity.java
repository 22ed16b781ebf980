package com.fenvalix.wall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The colour choice for recolouring: a row of solid swatches. A tapped swatch ends the activity
 * with its colour as the int extra "color".
 */
public class ColorPickerActivity extends AppCompatActivity {

    /**
     * The swatches appear left to right in this order, and each colour added here becomes one more
     * swatch.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout swatches = new LinearLayout(this);
        // Grey behind the swatches, so that the white and the black one both show their edges.
        swatches.setBackgroundColor(Color.GRAY);
        for (final int color : COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result holds nothing but the colour, and the caller reads it back under
                    // the key "color".
                    setResult(RESULT_OK, new Intent().putExtra("color", color));
                    finish();
                }
            });
            // A width of 0 with weight 1 splits the row equally, so each of the six swatches gets
            // a sixth of it, less its margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // setMargins takes raw pixels, not dp.
            params.setMargins(8, 8, 8, 8);
            swatches.addView(swatch, params);
        }
        setContentView(swatches);
    }
}
