package com.soldezo.orca.ui.views

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.TransitionDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatButton
import com.soldezo.androidapp.R
import io.github.inflationx.calligraphy3.TypefaceUtils
import shared.core.ui.style.ThemeTypefaces
import shared.core.ui.style.span.CustomTypefaceSpan
import shared.core.ui.text.defaultEmpty
import java.util.Locale
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A button that displays its text along with optional left and right icons.
 * This takes some of the heavy lifting out of arranging these icons via a spannable string.
 */
open class IconSpanButton : AppCompatButton {

    protected companion object {
        @JvmField
        protected val startDuration: Int = 0

        @JvmField
        protected var reverseDuration: Int = 250
    }

    private var wasPressed = false
    private var activated = false

    private lateinit var _rawText: CharSequence

    private var normalTypeface: Typeface? = null
    var selectedTypeface: Typeface? = null
    var disabledTypeface: Typeface? = null
    var iconSpace by observableProperty(0)
    var rightIconSize by observableProperty(0)
    var leftIconSize by observableProperty(0)
    var iconColor by observableProperty(0)

    private var attributesLoaded = false

    private var _leftIcon: Icon? by observableProperty(null)
    private var _rightIcon: Icon? by observableProperty(null)

    private var allCaps = true

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs, R.attr.buttonStyle)
    }

    private fun <TYPE> observableProperty(
        initialValue: TYPE
    ): ReadWriteProperty<IconSpanButton, TYPE> = object : ReadWriteProperty<IconSpanButton, TYPE> {
        private var storedValue: TYPE = initialValue
        override fun getValue(thisRef: IconSpanButton, property: KProperty<*>): TYPE = storedValue
        // Every write to a delegated property rebuilds the displayed text.
        override fun setValue(thisRef: IconSpanButton, property: KProperty<*>, value: TYPE) {
            storedValue = value
            refreshText()
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet, defStyleAttr: Int) {
        // Turn off all caps as early as possible, and set it again once the attributes are read
        super.setAllCaps(false)
        var a = context.obtainStyledAttributes(
            attrs, R.styleable.IconSpanButton, defStyleAttr, R.style.Soldezo_Button
        )
        try {
            // The normal typeface must be set first: the override caches it, and the selected and
            // disabled faces fall back to it.
            setTypeface(loadTypeface(context, a.getString(R.styleable.IconSpanButton_fontPath), typeface))
            selectedTypeface = loadTypeface(
                context, a.getString(R.styleable.IconSpanButton_fontPathSelected), normalTypeface
            )
            disabledTypeface = loadTypeface(
                context, a.getString(R.styleable.IconSpanButton_fontPathDisabled), normalTypeface
            )
            iconSpace = a.getDimensionPixelSize(R.styleable.IconSpanButton_iconSpace, 0)
            val iconSize = a.getDimensionPixelSize(
                R.styleable.IconSpanButton_iconTextSize, Math.round(textSize)
            )
            // Sizes are set before the icons, because the glyph icon spans read leftIconSize and
            // rightIconSize.
            setIconSize(iconSize)
            iconColor = a.getColor(R.styleable.IconSpanButton_iconColor, currentTextColor)
            setLeftIcon(a.getString(R.styleable.IconSpanButton_leftIcon))
            setRightIcon(a.getString(R.styleable.IconSpanButton_rightIcon))
            // The XML value, defaulting to true, replaces the all caps that was turned off at the
            // start.
            setAllCaps(a.getBoolean(R.styleable.IconSpanButton_android_textAllCaps, allCaps))
        } finally {
            a.recycle()
            // Set in finally, so later setters still refresh the text even if reading an attribute
            // throws.
            attributesLoaded = true
        }

        refreshText()
    }

    private fun loadTypeface(context: Context, assetPath: String?, defaultValue: Typeface?): Typeface? =
        if (!(assetPath ?: "").isBlank()) TypefaceUtils.load(context.assets, assetPath) else defaultValue

    private fun refreshText() {
        // Setters run while the attributes are still being read; rebuilding the text before then
        // would lay out caps and icons with half-loaded settings.
        if (!attributesLoaded) return
        text = _rawText
    }

    private fun cacheTypeface(typeface: Typeface) {
        normalTypeface = typeface
    }

    /**
     * Builds the spans used to draw an icon glyph.
     * @param size Center the span against text at this size.
     * @return Typeface, size and color spans for the icon.
     */
    private fun createIconSpans(size: Int): List<Any> = listOf(
        CustomTypefaceSpan(ThemeTypefaces.resolveTypeface(context, R.attr.fontPathIcon)),
        CenteredSizeSpan(size, paint),
        ForegroundColorSpan(iconColor)
    )

    private fun updatePressedState() {
        // Selection counts as active, so a selected button keeps the pressed look after it is
        // released.
        val active = isPressed || isSelected
        // Acting only on a change avoids restarting the background transition on every state
        // update.
        if (activated != active) {
            activated = active
            updateTypeface(active)
            animateBackground(active)
        }
    }

    private fun animateBackground(active: Boolean) {
        val background = background

        if (background is TransitionDrawable) {
            // Activation is immediate because startDuration is 0; release fades back over
            // reverseDuration, 250 ms by default.
            if (active) background.startTransition(startDuration)
            else background.reverseTransition(reverseDuration)
        }
    }

    private fun updateTypeface(active: Boolean) {
        val newTypeface = when {
            // Disabled takes precedence over pressed or selected.
            !isEnabled -> disabledTypeface
            active -> selectedTypeface
            else -> normalTypeface
        }
        // The identity check skips setting a typeface that is already in use.
        if (typeface !== newTypeface) {
            // Calls super rather than this class's override, so the selected or disabled face
            // never overwrites the cached normal typeface.
            super.setTypeface(newTypeface)
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        val pressed = isPressed
        // Forwards only real changes in the pressed state, not every drawable state change.
        if (wasPressed != pressed) {
            wasPressed = pressed
            onPressedChanged(pressed)
        }
    }

    /**
     * Override this if you need your own animations.
     *
     * @param active true if this view is pressed, false otherwise
     */
    protected open fun onPressedChanged(active: Boolean) = updatePressedState()

    /**
     * Returns the raw text, without icons or caps applied.
     */
    override fun getText(): CharSequence = _rawText

    override fun setAllCaps(allCaps: Boolean) {
        // Only stores the flag; caps are applied to the displayed text on refresh, while getText
        // still returns the raw text.
        this.allCaps = allCaps
        refreshText()
    }

    /**
     * Sets both icon sizes, refreshing the text only once.
     */
    fun setIconSize(size: Int) {
        // Clearing the flag makes each size setter skip its own refresh, so the text is rebuilt
        // once, below, instead of twice.
        attributesLoaded = false
        leftIconSize = size
        rightIconSize = size
        attributesLoaded = true
        refreshText()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        _rawText = text.defaultEmpty()
        when {
            // During construction the text is stored plain, with no caps or icons; the first
            // refresh after loading applies them.
            !attributesLoaded -> super.setText(_rawText, TextView.BufferType.SPANNABLE)
            else -> super.setText(
                _rawText.let { newText ->
                    if (allCaps) newText.toUpperCaseKeepSpans() else newText
                }.withIcons(),
                TextView.BufferType.SPANNABLE
            )
        }
    }

    private fun CharSequence.withIcons(): CharSequence {
        val _left = _leftIcon
        val _right = _rightIcon
        // With no icons the text is returned as is, with no builder copy.
        if (_left == null && _right == null) return this
        return SpannableStringBuilder().apply {
            if (_left != null) {
                appendIcon(_left)
                // The left icon is followed by the spacing, so the gap sits between the icon and
                // the text.
                appendIconSpace(this@IconSpanButton.iconSpace)
            }
            append(this@withIcons)
            if (_right != null) {
                // The spacing comes before the right icon, mirroring the left side.
                appendIconSpace(this@IconSpanButton.iconSpace)
                appendIcon(_right)
            }
        }
    }

    private fun CharSequence.toUpperCaseKeepSpans(): CharSequence {
        if (this is Spanned) {
            val newText = SpannableString(toString().uppercase(Locale.getDefault()))
            // Each span is reattached at its original start, end and flags on the uppercased copy.
            getSpans(0, newText.length, Any::class.java).forEach {
                newText.setSpan(
                    it,
                    getSpanStart(it),
                    getSpanEnd(it),
                    getSpanFlags(it)
                )
            }
            return newText
        } else {
            return toString().uppercase(Locale.getDefault())
        }
    }

    override fun setTypeface(typeface: Typeface?) {
        super.setTypeface(typeface)
        typeface?.let { cacheTypeface(it) }
    }

    override fun setTypeface(typeface: Typeface?, style: Int) {
        super.setTypeface(typeface, style)
        typeface?.let { cacheTypeface(it) }
    }

    /**
     * Displays the given drawable on the left of this button's text.
     * @param drawableResId Resource for the image to displayed on the left.
     */
    fun setLeftIcon(@DrawableRes drawableResId: Int?) {
        this._leftIcon = when (drawableResId) {
            null -> null
            else -> Icon("\u200B") {
                listOf(ImageSpan(context, drawableResId, DynamicDrawableSpan.ALIGN_BOTTOM))
            }
        }
    }

    /**
     * Displays the given drawable on the right of this button's text.
     * @param drawableResId Resource for the image to displayed on the right.
     */
    fun setRightIcon(@DrawableRes drawableResId: Int?) {
        this._rightIcon = when (drawableResId) {
            null -> null
            else -> Icon("\u200B") {
                listOf(ImageSpan(context, drawableResId, DynamicDrawableSpan.ALIGN_BOTTOM))
            }
        }
    }

    /**
     * Displays the given string as an icon against the left of this button's text.
     * @param iconString String for the icon glyph to be displayed on the left.
     */
    fun setLeftIcon(iconString: String?) {
        this._leftIcon = when (iconString) {
            null -> null
            else -> Icon(iconString) {
                // Glyph icons use leftIconSize.
                createIconSpans(leftIconSize)
            }
        }
    }

    /**
     * Displays the given string as an icon against the right of this button's text.
     * @param iconString String for the icon glyph to displayed on the right.
     */
    fun setRightIcon(iconString: String?) {
        this._rightIcon = when (iconString) {
            null -> null
            else -> Icon(iconString) {
                // Glyph icons use rightIconSize.
                createIconSpans(rightIconSize)
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updatePressedState()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateTypeface(activated)
    }

    /**
     * Scale down spans to match a given size.
     * This is done by moving the span and scaling it down when text is being drawn/measured.
     */
    private class CenteredSizeSpan(size: Int, private val _centerAgainst: TextPaint) :
        AbsoluteSizeSpan(size) {

        private companion object {
            var digits: String = "0123456789"
        }

        override fun updateDrawState(tp: TextPaint) {
            super.updateDrawState(tp)

            // Text is rendered starting at the bottom, so we need to shift it up to center it.
            val fontMetrics = tp.fontMetrics
            val textBounds = Rect()
            _centerAgainst.getTextBounds(digits, 0, digits.length, textBounds)
            // ascent is negative, bounds.height() is positive.
            tp.baselineShift += Math.round((-1 * textBounds.height() - fontMetrics.ascent) / 2)
        }

        override fun updateMeasureState(tp: TextPaint) {
            // Scales glyph width to the span size. For example, size 12 with text size 24 gives a
            // scale of 0.5.
            tp.textScaleX = size / tp.textSize
        }
    }

}
