/*
 * Extension helpers for Android views that switch visibility, hide the soft keyboard, wrap click
 * and transition listeners, restyle checkable text and run fade animations. Most functions keep no
 * state of their own beyond the listeners they install. Toolbar click throttling keeps its clock
 * in a closure for each call, and keyboard tracking relies on a global-layout listener that stays
 * registered. setTextAnimation chains the private fade helpers through end actions, so the text
 * changes only once the view is fully transparent.
 */
package com.renvirix.common.extension

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar
import androidx.transition.Transition
import com.renvirix.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import com.google.android.material.radiobutton.MaterialRadioButton
import java.lang.reflect.Field

/**
 * Flag 0 hides the keyboard however it was opened; the window token comes from this view, so the
 * view must be attached to a window.
 */
internal fun View.hideKeyboard() {
    val systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
    val inputMethodManager = systemService as InputMethodManager
    val windowToken = this.windowToken
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * With HIDE_IMPLICIT_ONLY the keyboard is hidden only if it was not shown explicitly.
 */
internal fun View.hideKeyboardImplicit() {
    val systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
    val inputMethodManager = systemService as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

/**
 * Only the last laid-out line is checked, and the result is false before the first layout pass,
 * when layout is null; with 3 lines, getEllipsisCount(2) > 0 means the final line was cut.
 */
internal val TextView.isEllipsize: Boolean
    get() {
        val l = layout ?: return false
        val lines = l.lineCount
        return l.getEllipsisCount(lines - 1) > 0
    }

/**
 * A new two-slot array is read on each access, x at index 0 and y at index 1, in screen pixels.
 */
val View.locationOnScreen: Point
    get() {
        val location = IntArray(2)
        this.getLocationOnScreen(location)
        return Point(location[0], location[1])
    }

/**
 * The value comes from the theme's actionBarSize, not from the toolbar's measured height, and is
 * -1 if the attribute is missing; it is read before the TypedArray is recycled.
 */
internal val Toolbar.staticHeight: Int
    get() {
        val attrs = intArrayOf(R.attr.actionBarSize)
        val ta = context.obtainStyledAttributes(attrs)
        val toolBarHieght =
            ta.getDimensionPixelSize(0, -1) // 0 stands for index of actionBarSize in our attrs
        ta.recycle()
        return toolBarHieght
    }

/**
 * Each callback defaults to a no-op, so callers pass only the named hooks they need; the same
 * transition is returned for chaining.
 */
fun Transition.addListener(
    onEnd: (Transition) -> Unit = {},
    onResume: (Transition) -> Unit = {},
    onPause: (Transition) -> Unit = {},
    onStart: (Transition) -> Unit = {},
    onCancel: (Transition) -> Unit = {}
): Transition {
    val listener = object : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) = onEnd(transition)
        override fun onTransitionResume(transition: Transition) = onResume(transition)
        override fun onTransitionPause(transition: Transition) = onPause(transition)
        override fun onTransitionCancel(transition: Transition) = onCancel(transition)
        override fun onTransitionStart(transition: Transition) = onStart(transition)
    }
    return addListener(listener)
}

internal fun View.visible() {
    this.visibility = View.VISIBLE
}

/**
 * false maps to GONE, which frees the view's layout space, while visibleOrInvisible keeps that
 * space.
 */
fun View.visibleOrGone(visible: Boolean) {
    if (visible) this.visible() else this.gone()
}

fun View.visibleOrInvisible(visible: Boolean) {
    if (visible) this.visible() else this.invisible()
}


internal fun View.gone() {
    this.visibility = View.GONE
}

internal fun View.invisible() {
    this.visibility = View.INVISIBLE
}

/**
 * Searches the subtree depth-first and returns true only when some EditText's visible window
 * rectangle contains the point; other leaf views always give false, and the loop stops at the
 * first hit. For example, with an EditText at (0,100)-(200,150), the point (50,120) gives true and
 * a point over a sibling button gives false.
 */
fun View.getViewByXY(x: Int, y: Int): Boolean {
    if (this is ViewGroup) {
        var founded = false
        val childCount: Int = this.childCount
        for (i in 0 until childCount) {
            val child: View = this.getChildAt(i)
            val isEvent: Boolean = child.getViewByXY(x, y)
            if (isEvent) {
                founded = true
                break
            }
        }
        return founded
    } else if (this is EditText) {
        val rect = Rect()
        this.getGlobalVisibleRect(rect)
        return rect.contains(x, y)
    }
    return false
}

/**
 * A null listener clears the click listener rather than being wrapped.
 */
fun View.setOnSingleClickListener(clickListener: View.OnClickListener?) {
    clickListener?.let {
        setOnClickListener(OnSingleClickListener(it))
    } ?: setOnClickListener(null)
}

fun MaterialToolbar.setOnSafeClickListener(
    throttleTime: Int = 500,
    listener: (item: MenuItem) -> Boolean
) {
    // Captured by the lambda, so each call gets its own clock, shared by all menu items of this
    // toolbar.
    var lastClickTime: Long = 0
    val menuItemClickListener = Toolbar.OnMenuItemClickListener {

        // With throttleTime 500, a click at 1000 ms is handled, one at 1300 ms returns false
        // without calling listener, and one at 1600 ms is handled.
        if (SystemClock.elapsedRealtime() - lastClickTime < throttleTime) {
            return@OnMenuItemClickListener false
        }
        // The clock is reset before the listener runs, so a click the listener rejects still opens
        // a new throttle window.
        lastClickTime = SystemClock.elapsedRealtime()

        return@OnMenuItemClickListener listener(it)
    }

    setOnMenuItemClickListener(menuItemClickListener)
}

internal fun List<View>.setOnSingleClickListenerForMultipleViews(clickListener: View.OnClickListener?) {
    this.forEach {
        it.setOnSingleClickListener(clickListener)
    }
}

internal fun ImageView.setImageResource(
    @DrawableRes resId: Int,
    size: Int = 0,
    @ColorInt color: Int = 0
) {
    setImageDrawable(context.getDrawable(resId, size, color))
}

public fun TextView.setTextSafely(text: CharSequence?) {
    // Only the characters are compared, so text that differs only in spans is not applied; a null
    // argument is still assigned, since "" differs from null.
    if (this.text.toString() != text?.toString()) {
        this.text = text
    }
}

public fun Spinner.setSelectionSafely(position: Int) {
    // setSelection is called only when the position differs from the current one.
    if (this.selectedItemPosition == position) return
    this.setSelection(position)
}

fun NumberPicker.setSeparatorColor(@ColorInt separatorColor: Int) {
    // Scans the fields declared on NumberPicker for one with this name; if none matches, nothing
    // changes, and errors from set are printed, not thrown.
    val pickerFields: Array<Field> = NumberPicker::class.java.declaredFields

    for (pf in pickerFields) {
        if (pf.name == "mSelectionDivider") {
            pf.isAccessible = true
            try {
                val colorDrawable = ColorDrawable(separatorColor)
                pf.set(this, colorDrawable)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            break
        }
    }
}

internal fun AppCompatCheckBox.setTextStyle(isChecked: Boolean) {
    setTypeface(null, if (isChecked) Typeface.BOLD else Typeface.NORMAL)
}

internal fun CheckBox.setTextStyle(isChecked: Boolean) {
    setTypeface(null, if (isChecked) Typeface.BOLD else Typeface.NORMAL)
}

internal fun MaterialRadioButton.setTextStyle(isChecked: Boolean) {
    setTypeface(null, if (isChecked) Typeface.BOLD else Typeface.NORMAL)
}

internal fun TextView.setTextStyle(isChecked: Boolean) {
    setTypeface(null, if (isChecked) Typeface.BOLD else Typeface.NORMAL)
}

/**
 * Replaces any existing LayoutTransition; the fresh one keeps its default types and also enables
 * transitionType, CHANGING by default, with one duration for all types.
 */
internal fun ViewGroup.setLayoutTransition(transitionType: Int = LayoutTransition.CHANGING, duration: Long = 200L) {
    layoutTransition = LayoutTransition().apply {
        setDuration(duration)
        enableTransitionType(transitionType)
    }
}

/**
 * The listener is never removed, so onChange runs on every layout pass, often with the same value.
 * With a root height of 2000 and a visible bottom of 1200, the gap of 800 exceeds 300, giving
 * true; a bottom of 1950 gives false.
 */
fun View.addOnKeyBoardVisibilityChange(onChange: (Boolean) -> Unit) {
    this.viewTreeObserver.addOnGlobalLayoutListener {
        val r = Rect()
        getWindowVisibleDisplayFrame(r)

        val screenHeight = this.rootView.height

        onChange(screenHeight - r.bottom > screenHeight * 0.15)
    }
}

/**
 * The listener returns false, so the view's own touch handling still runs after the parent
 * request.
 */
fun View.blockAllAncestorsInterceptingTouch() {
    this.setOnTouchListener { v, event ->
        if (v.id == id) {
            // Keep ancestors from intercepting touch events
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Let ancestors intercept again on scroll events
            if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_SCROLL)
                v.parent.requestDisallowInterceptTouchEvent(false)
        }
        false
    }
}

/**
 * Fades out to INVISIBLE, swaps the text and fades back in, taking about twice duration;
 * completion runs after the fade-in ends.
 */
fun TextView.setTextAnimation(text: String, duration: Long = 250, completion: (() -> Unit)? = null) {

    fadOutAnimation(duration) {
        this.text = text
        fadInAnimation(duration) {
            completion?.invoke()
        }
    }
}

private fun View.fadOutAnimation(duration: Long = 300, visibility: Int = View.INVISIBLE, completion: (() -> Unit)? = null) {

    // withEndAction runs only if the animation ends without being cancelled, so a cancelled fade
    // never applies visibility or completion.
    this.animate()
        .alpha(0f)
        .setDuration(duration)
        .withEndAction {
            this.visibility = visibility
            completion?.invoke()
        }
}

private fun View.fadInAnimation(duration: Long = 300, completion: (() -> Unit)? = null) {

    // Alpha is set to zero before the view is shown so it does not flash at its earlier opacity.
    this.alpha = 0f
    this.visibility = View.VISIBLE
    this.animate()
        .alpha(1f)
        .setDuration(duration)
        .withEndAction {
            completion?.invoke()
        }
}

fun MaterialCardView.setCheckedStyle(isChecked: Boolean, isEnabled: Boolean) {

    // Checked counts only when enabled; a disabled card is grey whether or not it is checked.
    val color = when {
        isChecked && isEnabled -> this.context.color(R.color.colorLightGreen)
        isEnabled -> Color.WHITE
        else -> this.context.color(R.color.colorBasicLightBluishGrey)
    }

    this.setCardBackgroundColor(color)
}
