/*
 * A ConstraintLayout chip that inflates its own child layout and shows an icon, one or two text
 * lines and a rounded background in a chosen color. The companion show() adds a chip container to
 * an activity's content view and animates it from its invisible to its visible constraints. Each
 * property writes straight to a child view or the background, and busy state is held only in
 * iconViewDrawable, which the looping animation callback checks before each restart. init applies
 * XML attributes through the same setters, after inflation has created the child views they touch.
 */
package com.drameza.quavevan.views

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.graphics.drawable.Animatable2Compat
import android.support.graphics.drawable.AnimatedVectorDrawableCompat
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.drameza.quavevan.R
import com.drameza.quavevan.utils.bindView
import com.drameza.quavevan.utils.dpToPx
import com.drameza.quavevan.utils.getSmallCapsString

class MessageChipView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle) {

    companion object {
        @JvmStatic
        fun show(activity: Activity) {
            val decorView = activity.findViewById<ViewGroup>(android.R.id.content)
            val view = LayoutInflater.from(activity).inflate(
                    R.layout.view_message_chip_container_invisible, decorView, false)
            decorView.addView(view)

            val chip = view.findViewById<MessageChipView>(R.id.chipMessage)
            chip.messageText = "New Test Message"
            chip.color = view.resources.getColor(R.color.colorPrimaryDark)
            chip.busy = true

            // Swap in visible view
            TransitionManager.beginDelayedTransition(view as ViewGroup)

            val set = ConstraintSet()
            // Only the constraints of the visible layout file are copied here, matched by view id,
            // and then applied to the inflated container.
            set.clone(view.getContext(), R.layout.view_message_chip_container_visible)
            set.applyTo(view as ConstraintLayout)
        }
    }

    private val messageIconView: TintImageView by bindView(R.id.messageIcon)
    private val messageCloseView: TintImageView by bindView(R.id.messageClose)
    private val messageTextView: TextView by bindView(R.id.messageText)
    private val messageTextExtView: TextView by bindView(R.id.messageTextExt)

    var color: Int = 0
        set(newColor) {
            // Each assignment builds a new GradientDrawable and replaces the whole background,
            // with the corner radius taken from 24.dpToPx().
            field = newColor
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.setColor(newColor)
            gradientDrawable.cornerRadius = 24.dpToPx().toFloat()

            background = gradientDrawable
        }
    // Non-null exactly while busy is on; it holds the running sync animation so the end callback
    // can restart it.
    var iconViewDrawable: AnimatedVectorDrawableCompat? = null

    var messageDrawable: Drawable?
        get() {
            return null
        }
        set(iconDrawable) {
            messageIconView.setImageDrawable(iconDrawable)
        }

    var messageText: String?
        get() {
            // A cleared TextView reports empty text, so after messageText = null this returns ""
            // rather than null.
            return messageTextView.text.toString()
        }
        set(message) {
            // Null and "" are treated alike: the view is set to GONE so it takes no space, and its
            // text is cleared.
            if (message == null || message.isEmpty()) {
                messageTextView.visibility = View.GONE
                messageTextView.text = null
            } else {
                messageTextView.visibility = View.VISIBLE
                messageTextView.text = getSmallCapsString(message)
            }
        }

    var messageTextExt: String?
        get() {
            return messageTextExtView.text.toString()
        }
        set(message) {
            // Same rule as messageText, but the text is shown unchanged, without
            // getSmallCapsString.
            if (message == null || message.isEmpty()) {
                messageTextExtView.visibility = View.GONE
                messageTextExtView.text = null
            } else {
                messageTextExtView.visibility = View.VISIBLE
                messageTextExtView.text = message
            }
        }

    var busy: Boolean
        get() {
            return iconViewDrawable != null
        }
        set(busyValue) {
            // true builds a fresh drawable on every call; if create returns null nothing changes
            // and busy keeps its old value.
            if (busyValue) {
                val syncDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.ic_animated_sync_24dp)
                if (syncDrawable != null) {
                    syncDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                        // Posted rather than started inline; when it runs, a field cleared by busy
                        // = false ends the loop.
                        override fun onAnimationEnd(drawable: Drawable) {
                            // Restart the animation so it keeps looping while busy
                            post {
                                if (iconViewDrawable != null ) {
                                    iconViewDrawable?.start()
                                }
                            }
                        }
                    })
                    messageCloseView.setImageDrawable(syncDrawable)
                    // Stored before start() so busy reads true and the end callback finds a
                    // drawable to restart.
                    iconViewDrawable = syncDrawable
                    syncDrawable.start()
                }
            } else {
                // Clearing the field is what ends the looping, since the next posted restart finds
                // it null.
                iconViewDrawable = null
                messageCloseView.setImageResource(R.drawable.ic_close_circle_24dp)
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_message_chip, this, true)

        if (attrs != null) {
            val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MessageChipView, 0, 0)

            messageText = styledAttributes.getString(R.styleable.MessageChipView_messageText)
            messageTextExt = styledAttributes.getString(R.styleable.MessageChipView_messageTextExt)
            // A missing color attribute falls back to colorAccent, as the else branch does, so a
            // background is always set.
            color = styledAttributes.getColor(R.styleable.MessageChipView_messageColor,
                    resources.getColor(R.color.colorAccent))
            busy = styledAttributes.getBoolean(R.styleable.MessageChipView_busy, false)

            styledAttributes.recycle()
        } else {
            color = resources.getColor(R.color.colorAccent)
        }
    }
}
