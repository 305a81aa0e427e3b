/*
 * Color-picker flag view that, whenever the picker reports a color, shows that color's hex code as
 * text and paints a tile view in the color itself.
 */
package com.Zallavik.superheroandlogos.model;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zallavik.superheroandlogos.R;
import com.Zallavik.superheroandlogos.util.Constant;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

public class CustomFlag extends FlagView {

    private TextView textView;
    private LinearLayout alphaTileView;

    public CustomFlag(Context context, int layout) {
        super(context, layout);
        // The lookups run after super, so they search the views built from the given layout; a
        // layout without flag_color_code or flag_color_layout leaves that field null, and
        // onRefresh would then throw.
        init();
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        // A '#' is prepended to the envelope's hex code before the text goes through
        // Constant.getTextString.
        textView.setText(Constant.getTextString("#" + colorEnvelope.getHexCode()));
        alphaTileView.setBackgroundColor(colorEnvelope.getColor());
    }

    public void init() {
        this.textView = findViewById(R.id.flag_color_code);
        this.alphaTileView = findViewById(R.id.flag_color_layout);
    }
}
