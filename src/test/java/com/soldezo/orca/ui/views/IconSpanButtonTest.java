package com.soldezo.orca.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.soldezo.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.github.inflationx.calligraphy3.TypefaceUtils;
import shared.core.ui.style.span.CustomTypefaceSpan;

/** IconSpanButton from XML attributes: icon, caps and typefaces. */
@RunWith(RobolectricTestRunner.class)
public class IconSpanButtonTest {

  /**
   * Measuring lays the button out, so getLayout is non-null. The layout's text is what is drawn,
   * with the icon and caps applied, unlike getText.
   */
  private static CharSequence shown(IconSpanButton button) {
    button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    return button.getLayout().getText();
  }

  @Test
  public void xmlButtonShowsItsIconInCapsAndSwitchesTypefaces() {
    Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    // No style attribute: the style comes from the app theme's buttonStyle.
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.text, "Send")
        .addAttribute(R.attr.leftIcon, "→")
        .build();
    IconSpanButton button = new IconSpanButton(activity, attrs);

    // The icon glyph, the icon space, then the text in caps; getText keeps the raw text.
    CharSequence shown = shown(button);
    assertEquals("→ SEND", shown.toString());
    assertEquals("Send", button.getText().toString());
    Spanned spanned = (Spanned) shown;
    // Only offsets 0..1 are searched, so the span has to start on the glyph itself.
    CustomTypefaceSpan[] icon = spanned.getSpans(0, 1, CustomTypefaceSpan.class);
    assertEquals(1, icon.length);
    assertEquals(0, spanned.getSpanStart(icon[0]));
    // The span ends after the glyph and covers neither the space nor the label.
    assertEquals(1, spanned.getSpanEnd(icon[0]));
    // The glyph is drawn in the icon font the theme names.
    TextPaint paint = new TextPaint();
    // Applying the span to a fresh paint shows which typeface it sets. assertSame works because
    // TypefaceUtils.load gives the same instance for a path.
    icon[0].updateDrawState(paint);
    assertSame(TypefaceUtils.load(activity.getAssets(), "fonts/Soldezo-Icons.ttf"), paint.getTypeface());

    // With caps and icon both off, the drawn text falls back to the raw text with no leading
    // space.
    button.setAllCaps(false);
    button.setLeftIcon((String) null);
    assertEquals("Send", shown(button).toString());

    // The style's typefaces: regular, bold while selected, and regular again (no disabled face
    // given) when disabled.
    assertSame(TypefaceUtils.load(activity.getAssets(), "fonts/Soldezo-Regular.ttf"), button.getTypeface());
    button.setSelected(true);
    assertSame(TypefaceUtils.load(activity.getAssets(), "fonts/Soldezo-Bold.ttf"), button.getTypeface());
    // Deselecting, disabling and then selecting again shows that disabled wins over selected.
    button.setSelected(false);
    button.setEnabled(false);
    button.setSelected(true);
    assertSame(TypefaceUtils.load(activity.getAssets(), "fonts/Soldezo-Regular.ttf"), button.getTypeface());

    // A disabled face given: disabling alone shows it, enabling again the normal face.
    IconSpanButton withDisabledFace = new IconSpanButton(activity, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.fontPathDisabled, "fonts/Soldezo-Icons.ttf").build());
    // Only the disabled face is given, and the other faces still come from the theme's style.
    withDisabledFace.setEnabled(false);
    assertSame(TypefaceUtils.load(activity.getAssets(), "fonts/Soldezo-Icons.ttf"), withDisabledFace.getTypeface());
    // Enabling goes back to the regular face, not the disabled one.
    withDisabledFace.setEnabled(true);
    assertSame(TypefaceUtils.load(activity.getAssets(), "fonts/Soldezo-Regular.ttf"), withDisabledFace.getTypeface());
  }
}
