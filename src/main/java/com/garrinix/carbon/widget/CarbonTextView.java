/*
 * Applies a typeface from TypefaceManager chosen by XML attributes. A numeric carbonFontStyle is
 * mapped to a font-name string resource from the app's font provider; without it, the fontName
 * attribute is used, and an empty name falls back to the regular font. changeTextSize adds an sp
 * amount to the current pixel size.
 */
package com.garrinix.carbon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.garrinix.carbon.R;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.utils.TypefaceManager;

public class CarbonTextView extends AppCompatTextView {

  public CarbonTextView(Context context) {
    this(context, null);
  }

  public CarbonTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CarbonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // In the layout editor no attributes are read and no font is set.
    if (isInEditMode()) return;

    int style;
    String fontName;

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CarbonTextView, defStyleAttr, 0);
    style = a.getInt(R.styleable.CarbonTextView_carbonFontStyle, STYLE_INVALID);
    fontName = a.getString(R.styleable.CarbonTextView_fontName);
    a.recycle();

    // When both attributes are present, the style wins over fontName.
    if (style == STYLE_INVALID) {
      setFont(fontName);
    } else {
      setFont(getFontNameForStyle(style));
    }
  }

  private static final int STYLE_INVALID = -1;
  private static final int STYLE_REGULAR = 0;
  private static final int STYLE_MEDIUM = 1;
  private static final int STYLE_BOLD = 2;
  private static final int STYLE_LIGHT = 3;

  @StringRes private int getFontNameForStyle(int style) {
    int fontName;

    switch (style) {
      // Unknown style values fall into the regular case; for example, 7 selects the regular font.
      default:
      case STYLE_REGULAR:
        fontName = CarbonApp.getInstance().getFontProvider().getRegularFontNameResId();
        break;
      case STYLE_MEDIUM:
        fontName = CarbonApp.getInstance().getFontProvider().getMediumFontNameResId();
        break;
      case STYLE_BOLD:
        fontName = CarbonApp.getInstance().getFontProvider().getBoldFontNameResId();
        break;
      case STYLE_LIGHT:
        fontName = CarbonApp.getInstance().getFontProvider().getLightFontNameResId();
        break;
    }

    return fontName;
  }

  public void setFont(@StringRes int fontName) {
    setFont(getResources().getString(fontName));
  }

  public void setFont(String fontName) {
    // A null or empty name is replaced by the regular font name from the font provider.
    if (TextUtils.isEmpty(fontName)) fontName = getResources().getString(getFontNameForStyle(STYLE_REGULAR));
    setTypeface(TypefaceManager.getTypeface(getContext(), fontName));
  }

  public void changeTextSize(int differentSize) {
    // For example, 2 sp on a display with a scaled density of 3 adds 6 px; a negative value
    // shrinks the text.
    final float sizeUpdate =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, differentSize, getResources().getDisplayMetrics());

    setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() + sizeUpdate);
  }
}
