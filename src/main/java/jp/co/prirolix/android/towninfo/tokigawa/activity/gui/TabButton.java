/*
 * A button that switches between two colour schemes on a background loaded from
 * R.drawable.shape_tab_button. highlight and shadow each clear the drawable's colour filter, tint
 * it with PorterDuff.Mode.SRC, which replaces the shape's own colours with the given one, and then
 * set the text colour. Callers can change only the highlighted colours; the shadowed pair stays
 * grey 0x808080 with white text.
 */
package jp.co.prirolix.android.towninfo.tokigawa.activity.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import jp.co.prirolix.android.towninfo.tokigawa.R;

public class TabButton extends Button {

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        drawable = context.getResources().getDrawable(R.drawable.shape_tab_button);
    }

    public void setBackgroundColorHighlighted(int color) {
        backgroundColorHighlighted = color;
    }

    public void setTextColorHighlighted(int color) {
        textColorHighlighted = color;
    }

    public void highlight() {
        drawable.clearColorFilter();
        drawable.setColorFilter(backgroundColorHighlighted, PorterDuff.Mode.SRC);
        setBackgroundDrawable(drawable);
        setTextColor(textColorHighlighted);
    }

    public void shadow() {
        drawable.clearColorFilter();
        drawable.setColorFilter(backgroundColorShadowed, PorterDuff.Mode.SRC);
        setBackgroundDrawable(drawable);
        setTextColor(textColorShadowed);
    }

    /**
     * Field initializers run before the constructor body, so these defaults are in place before
     * any setter, highlight or shadow call.
     */
    private int backgroundColorShadowed = Color.rgb(0x80, 0x80, 0x80);
    private int textColorShadowed = Color.WHITE;
    private int backgroundColorHighlighted = Color.WHITE;
    private int textColorHighlighted = Color.BLACK;

    private Drawable drawable;
}
