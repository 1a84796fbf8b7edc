/*
 * A ConstraintLayout row that inflates a layout holding a main text, a sub text, a value text and
 * an indicator image, styles them from XML attributes, and uses a mode to pick which of the last
 * three are visible. The init block reads every attribute into locals, recycles the array,
 * inflates the layout into this view and looks up the four children by id. It then applies text,
 * sizes, colors and indicator tint, and sets the mode last. Touches go to a lazily built
 * GestureDetector whose listener passes single taps and long presses to the listeners stored by
 * the overridden setters.
 */
package lga.lib.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import lga.lib.base.R
import lga.lib.base.ext.unsafeLazy
import lga.lib.base.listener.FullGestureListener

class SuperTextView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Each constant names which of sub, value and indicator setMode shows; main is never hidden by
   * setMode.
   */
  companion object {
    const val INDICATOR = 0
    const val VALUE = 1
    const val SUB = 2
    const val VALUE_INDICATOR = 3
    const val SUB_VALUE = 4
    const val SUB_INDICATOR = 5
    const val ALL = 6
  }

  /**
   * A lint-only check of accepted mode values; with SOURCE retention it has no effect at runtime.
   */
  @IntDef(
    INDICATOR,
    VALUE,
    SUB,
    VALUE_INDICATOR,
    SUB_VALUE,
    SUB_INDICATOR,
    ALL
  )
  @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
  @Retention(AnnotationRetention.SOURCE)
  annotation class Mode

  private val DEF_LAYOUT_ID = R.layout.view_super_text
  /**
   * Converts 16sp to pixels with the current display metrics, for example 32px at a scaled density
   * of 2. It is later applied with COMPLEX_UNIT_PX so it is not scaled a second time.
   */
  private val DEF_TEXT_SIZE: Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.displayMetrics
  )
  private val DEF_TEXT_COLOR = Color.parseColor("#FF333333")
  private val DEF_SUB_TEXT_SIZE: Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics
  )
  private val DEF_SUB_TEXT_COLOR = Color.parseColor("#FF888888")
  private val DEF_INDICATOR_TINT = Color.parseColor("#FF333333")

  var main: TextView
  var sub: TextView
  var value: TextView
  var indicator: ImageView

  private var clickListener: View.OnClickListener? = null
  private var longClickListener: View.OnLongClickListener? = null

  /**
   * onSingleTapConfirmed fires only once the double-tap timeout rules out a second tap, so a click
   * reaches clickListener slightly after the finger lifts.
   */
  internal val gestureListener = object : FullGestureListener() {
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
      clickListener?.onClick(this@SuperTextView)
      return true
    }

    override fun onLongPress(e: MotionEvent) {
      longClickListener?.onLongClick(this@SuperTextView)
    }
  }

  /**
   * Built on the first touch event rather than at construction.
   */
  private val gestureDetector: GestureDetector by unsafeLazy {
    GestureDetector(context, gestureListener)
  }

  init {
    // attrs may be null, for example when the view is created from code; every value then falls
    // back to the defaults below.
    val array = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView)
    val mode = array.getInt(R.styleable.SuperTextView_mode, INDICATOR)
    val layoutId = array.getResourceId(R.styleable.SuperTextView_layout, DEF_LAYOUT_ID)

    val text = array.getString(R.styleable.SuperTextView_text)
    // getDimension already returns pixels, which is why the setters in init pass COMPLEX_UNIT_PX.
    val textSize = array.getDimension(R.styleable.SuperTextView_textSize, DEF_TEXT_SIZE)
    val textColor = array.getColor(R.styleable.SuperTextView_textColor, DEF_TEXT_COLOR)

    val subtext = array.getString(R.styleable.SuperTextView_subtext)
    val subtextSize = array.getDimension(R.styleable.SuperTextView_subtextSize, DEF_SUB_TEXT_SIZE)
    val subtextColor =
      array.getColor(R.styleable.SuperTextView_subtextColor, DEF_SUB_TEXT_COLOR)

    val valueText = array.getString(R.styleable.SuperTextView_valueText)
    val valueTextSize =
      array.getDimension(R.styleable.SuperTextView_valueTextSize, DEF_TEXT_SIZE)
    val valueTextColor =
      array.getColor(R.styleable.SuperTextView_valueTextColor, DEF_TEXT_COLOR)

    val indicatorDrawable = array.getDrawable(R.styleable.SuperTextView_indicator)
    val indicatorTint =
      array.getColor(R.styleable.SuperTextView_indicatorTint, DEF_INDICATOR_TINT)
    // Safe to recycle here because every value has already been copied into a local.
    array.recycle()

    // With attachToRoot true, inflate returns this view itself. A layout given through the layout
    // attribute must supply children with the ids main, sub, value and indicator, of matching
    // types.
    val view = LayoutInflater.from(context).inflate(layoutId, this, true)
    main = view.findViewById(R.id.main)
    sub = view.findViewById(R.id.sub)
    value = view.findViewById(R.id.value)
    indicator = view.findViewById(R.id.indicator)

    // Text is set only when the attribute is present, otherwise the layout's own text stays. Size
    // and color are always applied, using defaults when absent.
    text?.let { setText(text) }
    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    setTextColor(textColor)

    subtext?.let { setSubtext(subtext) }
    setSubTextSize(TypedValue.COMPLEX_UNIT_PX, subtextSize)
    setSubTextColor(subtextColor)

    valueText?.let { setValueText(valueText) }
    setValueTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize)
    setValueTextColor(valueTextColor)

    // mutate keeps the tint from reaching other users of the same drawable state. Without the
    // attribute, the layout's own indicator drawable is kept untinted.
    indicatorDrawable?.let {
      DrawableCompat.setTint(it.mutate(), indicatorTint)
      setIndicatorDrawable(it)
    }

    setMode(mode)
  }

  fun setText(text: CharSequence) {
    main.text = text
  }

  fun setText(@StringRes id: Int) {
    main.setText(id)
  }

  /**
   * The size is read as sp, for example 16f gives 16sp.
   */
  fun setTextSize(size: Float) {
    main.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
  }

  fun setTextSize(unit: Int, size: Float) {
    main.setTextSize(unit, size)
  }

  fun setTextColor(@ColorInt color: Int) {
    main.setTextColor(color)
  }

  fun setSubtext(text: CharSequence) {
    sub.text = text
  }

  fun setSubtext(@StringRes id: Int) {
    sub.setText(id)
  }

  fun setSubTextSize(size: Float) {
    sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
  }

  fun setSubTextSize(unit: Int, size: Float) {
    sub.setTextSize(unit, size)
  }

  fun setSubTextColor(@ColorInt color: Int) {
    sub.setTextColor(color)
  }

  fun setValueText(text: CharSequence) {
    value.text = text
  }

  fun setValueText(@StringRes id: Int) {
    value.setText(id)
  }

  fun setValueTextSize(size: Float) {
    value.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
  }

  fun setValueTextSize(unit: Int, size: Float) {
    value.setTextSize(unit, size)
  }

  fun setValueTextColor(@ColorInt color: Int) {
    value.setTextColor(color)
  }

  fun setIndicatorResource(@DrawableRes id: Int) {
    indicator.setImageResource(id)
  }

  fun setIndicatorDrawable(drawable: Drawable) {
    indicator.setImageDrawable(drawable)
  }

  fun setIndicatorDrawable(drawable: Drawable, @ColorInt tint: Int) {
    DrawableCompat.setTint(drawable.mutate(), tint)
    indicator.setImageDrawable(drawable)
  }

  /**
   * Needs a drawable already on the indicator; it tints the current one rather than replacing it.
   */
  fun setIndicatorTint(@ColorInt tint: Int) {
    DrawableCompat.setTint(indicator.drawable.mutate(), tint)
  }

  /**
   * All three optional children are hidden first so a mode switch never leaves a previously shown
   * child visible. For example, SUB_VALUE shows sub and value while indicator stays GONE. An
   * unknown value leaves all three hidden.
   */
  fun setMode(mode: Int) {
    sub.visibility = View.GONE
    value.visibility = View.GONE
    indicator.visibility = View.GONE
    when (mode) {
      INDICATOR -> indicator.visibility = View.VISIBLE
      VALUE -> value.visibility = View.VISIBLE
      SUB -> sub.visibility = View.VISIBLE

      VALUE_INDICATOR -> {
        value.visibility = View.VISIBLE
        indicator.visibility = View.VISIBLE
      }
      SUB_VALUE -> {
        sub.visibility = View.VISIBLE
        value.visibility = View.VISIBLE
      }
      SUB_INDICATOR -> {
        sub.visibility = View.VISIBLE
        indicator.visibility = View.VISIBLE
      }

      ALL -> {
        sub.visibility = View.VISIBLE
        value.visibility = View.VISIBLE
        indicator.visibility = View.VISIBLE
      }
    }
  }

  // Clicks and long clicks are detected by the gesture detector, not by the default View handling.
  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Returning true for every event, starting from ACTION_DOWN, keeps the full gesture stream
    // coming to this view, which the detector needs to recognise taps and long presses.
    gestureDetector.onTouchEvent(event)
    return true
  }

  /**
   * The listener is only stored and super is not called, so it runs solely through
   * gestureListener's onSingleTapConfirmed.
   */
  override fun setOnClickListener(l: View.OnClickListener?) {
    clickListener = l
  }

  /**
   * Invoked from gestureListener's onLongPress; its return value is ignored.
   */
  override fun setOnLongClickListener(l: View.OnLongClickListener?) {
    longClickListener = l
  }
}
