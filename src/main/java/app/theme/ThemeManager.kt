/*
 * Keeps a palette that maps colour names to colour ints, filled from colour resources and then
 * overlaid with any remote colours from ConfigurationDto, and serves colours, drawables and colour
 * state lists built from it. Drawables and state lists are stored as lambdas in two provider maps,
 * and each lambda reads the palette when it runs, so every lookup builds a new object from the
 * current colours. Lookups go by name, or by a small integer that one of three fixed maps turns
 * into a name. Apart from the fallback in getDrawable, a missing index or name throws
 * NullPointerException through !!, and setColors changes the palette at run time.
 */
package app.theme

import android.app.Application
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import app.mentions.ui.dpToPx
import androidx.core.content.ContextCompat
import drawables.LayerDrawableBuilder
import drawables.ShapeBuilder
import kotlin.math.ceil
import app.logging.Logger2
import ui.style.colorWithAlpha
import ui.style.withAlpha
import app.text2.toSnakeCase
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import androidx.core.graphics.ColorUtils

/**
 * Takes the Application so that colour resources, drawable resources and dpToPx conversions all
 * resolve against it. The palette and provider maps are mutable and shared by every caller, so a
 * setColors call is seen on each caller's next lookup.
 */
class ThemeManager(val application: Application) {

    /**
     * Maps names to colour state list providers and is filled by initColorStateLists. Registering
     * a name again replaces its entry rather than adding a second one.
     */
    private val colorStateListProviders = mutableMapOf<String, ColorStateListSource>()
    /**
     * Turns the integers passed to getColorStateListByIndex and getTextColorByIndex into names in
     * colorStateListProviders. initColorStateLists registers all six names, so indexes 1 to 6
     * resolve and any other index throws.
     */
    private val colorStateListKeysByIndex: Map<Int, String> = mapOf(
        1 to "save_button_text_color",
        2 to "archive_filter_selected_text_color",
        3 to "comment_save_button_text_color",
        4 to "post_button_text_color",
        5 to "next_button_text_color",
        6 to "clear_filters_button_text_color"
    )

    /**
     * Maps names to drawable providers and is filled by initDrawables. Each value is a lambda
     * wrapper, so an entry holds no built drawable and every read builds a new one.
     */
    private val drawableProviders = mutableMapOf<String, DrawableSource>()
    /**
     * Index table for getDrawableByIndex. Index 14 is absent, so getDrawableByIndex(14) throws, as
     * 0 or 57 would. initDrawables registers every name listed here. The five navigation buttons
     * it also registers, such as home_button, have no index and can only be reached by name.
     */
    private val drawableKeysByIndex: Map<Int, String> = mapOf(
        1 to "wall_button",
        2 to "post_button",
        3 to "cancel_request_button",
        4 to "accept_request_button",
        5 to "profile_round_corners_button",
        6 to "fm_profile_round_button_positive",
        7 to "fm_profile_round_button_negative",
        8 to "wall_filter_border_button",
        9 to "wall_filter_solid_button",
        10 to "save_button_selector",
        11 to "group_info_round_corners",
        12 to "call_to_action_border_round",
        13 to "post_background_ripple",
        15 to "btn_review_request",
        16 to "btn_like_selector",
        17 to "navbar_notification_bubble",
        18 to "poll_question_border",
        19 to "pool_question_solid",
        20 to "post_action_button",
        21 to "selector_archive_filter",
        22 to "sticker_icon",
        23 to "new_group_on_post_border",
        24 to "event_filled_round_corners_button",
        25 to "event_round_corners_button",
        26 to "select_group_item_color",
        27 to "profile_round_corners_button_border",
        28 to "chip_conversation_member",
        29 to "chat_bubble_other",
        30 to "chat_bubble_self",
        31 to "send_message_button",
        32 to "circle_close_button",
        33 to "request_round_corners_button",
        34 to "request_round_corners_button_border",
        35 to "circle_arrow_background",
        36 to "login_button_filled",
        37 to "login_button_bordered",
        38 to "circle_like",
        39 to "circle_comment",
        40 to "avatar_placeholder_post",
        41 to "avatar_placeholder_wall",
        42 to "avatar_placeholder_top_bar",
        43 to "action_button_overlay_round",
        44 to "cancel_button_overlay_round_border",
        45 to "edit_profile_round_corners_button",
        46 to "edit_profile_round_corners_button_border",
        47 to "invite_edit_text",
        48 to "invite_copy_button",
        49 to "register_input",
        50 to "link_preview_background",
        51 to "update_user_button",
        52 to "this_way_up",
        53 to "avatar_placeholder_post_text_background",
        54 to "filters_dropdown_background",
        55 to "item_members_directory",
        56 to "shape_profile_badge"
    )

    /**
     * Index table for getColorByIndex and its aliases. Indexes 1 to 13 map onto exactly the
     * thirteen names that initDefaultColors fills, so any index in that range finds a colour once
     * construction has finished.
     */
    private val colorKeysByIndex: Map<Int, String> = mapOf(
        1 to "wall_background",
        2 to "wall_text",
        3 to "wall_detail",
        4 to "wall_tint",
        5 to "post_background",
        6 to "post_text",
        7 to "post_detail",
        8 to "post_tint",
        9 to "top_bar_background",
        10 to "top_bar_text",
        11 to "top_bar_tint",
        12 to "side_menu_background",
        13 to "side_menu_tint"
    )

    /**
     * The palette itself, keyed by snake-case name and holding colour ints. Keys are only ever
     * added or overwritten, never removed, so a name present after initDefaultColors stays
     * present. A remote key outside the thirteen defaults is stored too and can be read by name,
     * but no index reaches it.
     */
    private val colors = mutableMapOf<String, Int>()

    /**
     * This block runs after the property initializers above it in the class body, so the maps
     * already exist when initDefaultColors writes into them. Moving it above those properties
     * would make those writes fail.
     */
    init {
        // The configuration is loaded only here and nothing in this class reloads it, so later
        // palette changes must come through setColors.
        val configuration = ConfigurationDto.load(application)

        val remoteColors = configuration?.coloursAsList
        // Null configuration, a null list and an empty list all fall back to the resource colours.
        // A non-empty remote list is laid over the defaults, so names it lacks keep the resource colours.
        initDefaultColors()
        // When this branch runs, initDrawables and initColorStateLists are called a second time.
        // Both only overwrite map entries under the same names, so the provider maps end up with
        // the same keys either way.
        if (!remoteColors.isNullOrEmpty()) {
            initRemoteColors(remoteColors)
        }
    }

    // The wrapped builder runs on every access, so each caller gets a fresh instance
    fun wrapColorStateList(run: () -> ColorStateList) = object : ColorStateListSource {
        // Also gives the state list a tint-list accessor. Calling getTintList and then
        // colorStateList runs the builder twice and gives two separate ColorStateList objects.
        override fun getTintList() = run()

        override val colorStateList: ColorStateList
            get() = run()
    }

    /**
     * The lambda refers to the palette through this ThemeManager and does not capture a colour
     * value. A provider registered before setColors therefore picks up the new palette on its next
     * read.
     */
    fun wrapDrawable(run: () -> Drawable) = object : DrawableSource {
        override val drawable: Drawable
            get() = run()
    }

    /**
     * Throws NullPointerException when the index has no key, such as 0 or 14. It also throws when
     * the key was never put into `colors`.
     */
    fun getColorByIndex(index: Int) = colors[colorKeysByIndex[index]!!]!!

    /**
     * Index alias of getColorByIndex, with the same NullPointerException rules.
     */
    fun colorForIndex(index: Int) = getColorByIndex(index)

    fun colorForKey(value: String) = getColorByName(value)

    /**
     * Every string alias in this block ends here. No conversion is applied on lookup, so a name is
     * found only if it was stored exactly as given, for example "post_tint", which
     * initDefaultColors fills. Any other name throws NullPointerException.
     */
    fun getColorByName(value: String) = colors[value]!!

    /**
     * Wraps the current palette value in a new ColorDrawable on each call. That drawable keeps the
     * value and does not follow later setColors calls.
     */
    fun getColorDrawable(value: String): Drawable = ColorDrawable(getColorByName(value))

    /**
     * Makes two lookups in a row: index to name, then name to provider. A miss at either step
     * throws NullPointerException. A hit runs the provider's builder, so each call returns a newly
     * built ColorStateList.
     */
    fun getColorStateListByIndex(index: Int) = colorStateListProviders[colorStateListKeysByIndex[index]!!]!!.colorStateList

    /**
     * Follows the same two-step route for drawables. For example, index 2 gives "post_button",
     * whose provider builds a new drawable from post_tint and post_detail on this call.
     */
    fun getDrawableByIndex(index: Int) = drawableProviders[drawableKeysByIndex[index]!!]!!.drawable

    /**
     * Throws for a name that was never registered. getDrawable below falls back to a ColorDrawable
     * instead.
     */
    fun getDrawableByName(value: String) = drawableProviders[value]!!.drawable

    /**
     * The overload is chosen by argument type: this String version uses the name route, and
     * getColor(index) below uses the index route.
     */
    fun getColor(value: String) = getColorByName(value)

    fun getColour(value: String) = getColorByName(value)

    /**
     * Int overload of getColor. getColor(8) reads post_tint through colorKeysByIndex, while
     * getColor("8") looks up the name "8" and throws.
     */
    fun getColor(index: Int) = getColorByIndex(index)

    fun color(value: String) = getColorByName(value)

    /**
     * Lets callers write theme["post_tint"]. Like every name lookup here, it returns an Int and
     * throws for a missing name.
     */
    operator fun get(value: String) = getColorByName(value)

    fun colourFor(value: String) = getColorByName(value)

    fun colorFor(value: String) = getColorByName(value)

    fun colorOf(value: String) = getColorByName(value)

    fun themeColor(value: String) = getColorByName(value)

    /**
     * Name route, the same as getColorByName. resolveColor below is its index counterpart.
     */
    fun resolve(value: String) = getColorByName(value)

    fun assetColourKey(value: String) = getColorByName(value)

    /**
     * Returns the palette Int from getColorByName, the same value as getColor(value).
     * ColorStateList objects come only from getColorStateListByIndex and getTextColorByIndex.
     */
    fun getColorStateList(value: String) = getColorByName(value)

    /**
     * Index route, the same as getColorByIndex.
     */
    fun resolveColor(index: Int) = getColorByIndex(index)

    /**
     * The themed text colours are the colour state lists, by the same index as
     * `getColorStateListByIndex`.
     */
    fun getTextColorByIndex(index: Int) = getColorStateListByIndex(index)

    /**
     * Name route with no fallback. placeholderDrawable below behaves the same way.
     */
    fun drawable(value: String) = getDrawableByName(value)

    fun placeholderDrawable(value: String) = getDrawableByName(value)

    /**
     * A registered drawable, or else a plain drawable of the palette colour of that name.
     */
    fun getDrawable(value: String): Drawable = drawableProviders[value]?.drawable ?: getColorDrawable(value)

    /**
     * Replaces the palette with the given colours, as a remote palette does, and registers the
     * drawables and state lists again.
     */
    fun setColors(colors: List<Pair<String, Int>>) = initRemoteColors(colors)

    /**
     * Registers one lazy provider per drawable name and builds nothing itself. Each lambda runs on
     * every read and dereferences the palette entries it needs with !!, so a read throws if one of
     * those names is missing from colors. Running this method again replaces every entry under the
     * same key.
     */
    fun initDrawables() {
        // Fills with wall_tint, borders with wall_background, and takes its ripple from wall_tint
        // passed through colorWithAlpha with 0.3. The bordered variant below keeps the same radius
        // and ripple but sets no solid fill and strokes with wall_tint.
        drawableProviders["login_button_filled"] = wrapDrawable {
            ShapeBuilder()
                .withBorder(true)
                .borderColor(colors["wall_background"]!!)
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["wall_tint"]!!)
                .rippleColor(colorWithAlpha(colors["wall_tint"]!!, 0.3f))
                .build()
        }

        drawableProviders["login_button_bordered"] = wrapDrawable {
            ShapeBuilder()
                .withBorder(true)
                .borderColor(colors["wall_tint"]!!)
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .rippleColor(colorWithAlpha(colors["wall_tint"]!!, 0.3f))
                .build()
        }

        // wall_button and post_button are built the same way and differ only in the palette group
        // they read: wall_* colours here, post_* colours below.
        drawableProviders["wall_button"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .circle()
                .transparent()
                .strokeColor(colors["wall_tint"]!!)
                .solidColor(colors["wall_tint"]!!)
                .backgroundTint(colors["wall_detail"]!!)
                .foregroundTint(colors["wall_detail"]!!)
                .build()
        }

        drawableProviders["post_button"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .circle()
                .transparent()
                .strokeColor(colors["post_tint"]!!)
                .solidColor(colors["post_tint"]!!)
                .foregroundTint(colors["post_detail"]!!)
                .backgroundTint(colors["post_detail"]!!)
                .build()
        }

        // cancel_request_button and accept_request_button share the 5dp rounded rectangle and
        // differ only in fill, post_detail here and post_tint below.
        drawableProviders["cancel_request_button"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["post_detail"]!!)
                .build()
        }

        drawableProviders["accept_request_button"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["post_tint"]!!)
                .build()
        }

        // Both event buttons take their border and ripple from R.color.fixed_color_grey_99 rather
        // than the palette, so setColors does not change those parts. Only the fill differs:
        // post_tint here and post_background below.
        drawableProviders["event_filled_round_corners_button"] = wrapDrawable {
            ShapeBuilder()
                .withBorder(true)
                .borderColor(ContextCompat.getColor(application, R.color.fixed_color_grey_99))
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["post_tint"]!!)
                .strokeColor(colors["post_tint"]!!)
                .strokeWidth(1)
                .rippleColor(ContextCompat.getColor(application, R.color.fixed_color_grey_99))
                .build()
        }

        drawableProviders["event_round_corners_button"] = wrapDrawable {
            ShapeBuilder()
                .withBorder(true)
                .borderColor(ContextCompat.getColor(application, R.color.fixed_color_grey_99))
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["post_background"]!!)
                .strokeColor(colors["post_tint"]!!)
                .strokeWidth(1)
                .rippleColor(ContextCompat.getColor(application, R.color.fixed_color_grey_99))
                .build()
        }

        // The positive and negative profile buttons differ only in fill: wall_tint here and
        // post_text below.
        drawableProviders["fm_profile_round_button_positive"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["wall_tint"]!!)
                .build()
        }

        drawableProviders["fm_profile_round_button_negative"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["post_text"]!!)
                .build()
        }

        // Transparent fill with a wall_tint stroke. This is the outlined counterpart of
        // wall_filter_solid_button below, which fills with wall_tint instead.
        drawableProviders["wall_filter_border_button"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .strokeWidth(application.dpToPx(1).toInt())
                .solidColor(ContextCompat.getColor(application, android.R.color.transparent))
                .strokeColor(colors["wall_tint"]!!)
                .build()
        }

        drawableProviders["wall_filter_solid_button"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .solidColor(colors["wall_tint"]!!)
                .build()
        }

        // The fill follows top_bar_tint, so this button changes with the top bar colours rather
        // than the post colours.
        drawableProviders["save_button_selector"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .solidColor(colors["top_bar_tint"]!!)
                .cornerRadius(application.dpToPx(5).toInt())
                .rippleColor(ContextCompat.getColor(application, R.color.fixed_color_grey_99))
                .build()
        }

        // Has a 7dp radius, unlike the 5dp used by most buttons in this method, and a fixed
        // resource ripple colour.
        drawableProviders["group_info_round_corners"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .solidColor(colors["post_tint"]!!)
                .cornerRadius(application.dpToPx(7).toInt())
                .rippleColor(ContextCompat.getColor(application, R.color.fixed_color_grey_99))
                .build()
        }

        // post_background fill with a 1dp post_detail stroke and a 3dp radius.
        drawableProviders["call_to_action_border_round"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .strokeWidth(application.dpToPx(1).toInt())
                .cornerRadius(application.dpToPx(3).toInt())
                .solidColor(colors["post_background"]!!)
                .strokeColor(colors["post_detail"]!!)
                .build()
        }

        // The fill follows post_background, but the border colour is a fixed literal, so setColors
        // changes only the fill.
        drawableProviders["post_background_ripple"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .solidColor(colors["post_background"]!!)
                .borderColor(0xFFBBBBBB.toInt())
                .shadow()
                .build()
        }

        // post_tint fill with a 5dp radius. shape_profile_badge at the end of this method is built
        // the same way.
        drawableProviders["btn_review_request"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .solidColor(colors["post_tint"]!!)
                .cornerRadius(application.dpToPx(5).toInt())
                .build()
        }

        // Makes three tinted copies of the thumbs icons on every read: the normal icon tinted
        // post_detail, the enabled icon tinted post_tint for selected, and the normal icon tinted
        // with post_detail passed through withAlpha with 0.3 for disabled.
        drawableProviders["btn_like_selector"] = wrapDrawable {
            val normal = DrawableUtils.tintedDrawable(application, R.drawable.icon_like_thumbs, colors["post_detail"]!!)
            val selected = DrawableUtils.tintedDrawable(application, R.drawable.icon_like_thumbs_enabled, colors["post_tint"]!!)
            val disabled = DrawableUtils.tintedDrawable(application, R.drawable.icon_like_thumbs, withAlpha(colors["post_detail"]!!, 0.3f))

            LayerDrawableBuilder()
                .normal(normal)
                .selected(selected)
                .disabled(disabled)
                .build()
        }

        // Uses a 20dp corner radius, the largest in this method.
        drawableProviders["navbar_notification_bubble"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .solidColor(colors["post_tint"]!!)
                .cornerRadius(application.dpToPx(20).toInt())
                .build()
        }

        // The poll border and the solid variant below share post_tint and the 4dp radius. The
        // border has a 2dp stroke and no fill; the solid one has a fill and a 2dp dash width
        // instead.
        drawableProviders["poll_question_border"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .strokeWidth(application.dpToPx(2).toInt())
                .strokeColor(colors["post_tint"]!!)
                .cornerRadius(application.dpToPx(4).toInt())
                .build()
        }
        drawableProviders["pool_question_solid"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .dashWidth(application.dpToPx(2).toInt())
                .solidColor(colors["post_tint"]!!)
                .cornerRadius(application.dpToPx(4).toInt())
                .build()
        }
        // Built like pool_question_solid, but with a 3dp dash width instead of 2dp.
        drawableProviders["post_action_button"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .dashWidth(application.dpToPx(3).toInt())
                .solidColor(colors["post_tint"]!!)
                .cornerRadius(application.dpToPx(4).toInt())
                .build()
        }

        // Fills with post_tint passed through colorWithAlpha with 0.1, and uses an 8dp radius.
        drawableProviders["chip_conversation_member"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .solidColor(colorWithAlpha(colors["post_tint"]!!, 0.1f))
                .cornerRadius(application.dpToPx(8).toInt())
                .build()
        }

        // Home button
        drawableProviders["home_button"] = wrapDrawable {
            // The normal and selected icons are separate resources, tinted top_bar_text and
            // top_bar_tint. The same pattern repeats for the notifications, profile, menu and
            // messages buttons below.
            val normal = DrawableUtils.tintedDrawable(application, R.drawable.ic_navigation_home, colors["top_bar_text"]!!)
            val selected = DrawableUtils.tintedDrawable(application, R.drawable.ic_navigation_home_selected, colors["top_bar_tint"]!!)

            LayerDrawableBuilder()
                .normal(normal)
                .selected(selected)
                .build()
        }

        // Notifications button
        drawableProviders["notifications_button"] = wrapDrawable {
            val normal = DrawableUtils.tintedDrawable(application, R.drawable.ic_navigation_notifications, colors["top_bar_text"]!!)
            val selected = DrawableUtils.tintedDrawable(application, R.drawable.ic_navigation_notifications_selected, colors["top_bar_tint"]!!)

            LayerDrawableBuilder()
                .normal(normal)
                .selected(selected)
                .build()
        }

        // Profile button
        drawableProviders["profile_button"] = wrapDrawable {
            val normal = DrawableUtils.tintedDrawable(application, R.drawable.ic_navigation_profile, colors["top_bar_text"]!!)
            val selected = DrawableUtils.tintedDrawable(application, R.drawable.ic_navigation_profile_selected, colors["top_bar_tint"]!!)

            LayerDrawableBuilder()
                .normal(normal)
                .selected(selected)
                .build()
        }

        // Menu button
        drawableProviders["menu_button"] = wrapDrawable {
            val normal = DrawableUtils.tintedDrawable(application, R.drawable.ic_navigation_menu, colors["top_bar_text"]!!)
            val selected = DrawableUtils.tintedDrawable(application, R.drawable.ic_navigation_menu_selected, colors["top_bar_tint"]!!)

            LayerDrawableBuilder()
                .normal(normal)
                .selected(selected)
                .build()
        }

        // Messages button
        drawableProviders["messages_button"] = wrapDrawable {
            val normal = DrawableUtils.tintedDrawable(application, R.drawable.ic_navigation_messages, colors["top_bar_text"]!!)
            val selected = DrawableUtils.tintedDrawable(application, R.drawable.ic_navigation_messages_selected, colors["top_bar_tint"]!!)

            LayerDrawableBuilder()
                .normal(normal)
                .selected(selected)
                .build()
        }

        // Has only normal and disabled states: one icon tinted post_tint, and the same icon tinted
        // with post_tint passed through colorWithAlpha with 0.15 for disabled.
        drawableProviders["send_message_button"] = wrapDrawable {
            val normal = DrawableUtils.tintedDrawable(application, R.drawable.ic_send_message, colors["post_tint"]!!)
            val disabled = DrawableUtils.tintedDrawable(application, R.drawable.ic_send_message, colorWithAlpha(colors["post_tint"]!!, 0.15f))

            LayerDrawableBuilder()
                .normal(normal)
                .disabled(disabled)
                .build()
        }

        // wall_tint feeds the stroke, the text tint and the background tint alike, over a
        // transparent fill.
        drawableProviders["selector_archive_filter"] = wrapDrawable {
            ShapeBuilder()
                .strokeWidth(application.dpToPx(1).toInt())
                .solidColor(ContextCompat.getColor(application, android.R.color.transparent))
                .strokeColor(colors["wall_tint"]!!)
                .textTint(colors["wall_tint"]!!)
                .backgroundTint(colors["wall_tint"]!!)
                .build()
        }

        // Both states tint the same sticker icon with the fixed white resource in MULTIPLY mode;
        // the normal state first passes it through colorWithAlpha with 0.6. No palette colour is
        // read, so this is the one drawable here that setColors cannot change.
        drawableProviders["sticker_icon"] = wrapDrawable {
            val normal = DrawableUtils.tintedDrawable(
                application,
                R.drawable.icon_sticker,
                colorWithAlpha(ContextCompat.getColor(application, R.color.fixed_color_white), 0.6f),
                PorterDuff.Mode.MULTIPLY
            )

            val selected = DrawableUtils.tintedDrawable(
                application,
                R.drawable.icon_sticker,
                ContextCompat.getColor(application, R.color.fixed_color_white),
                PorterDuff.Mode.MULTIPLY
            )

            LayerDrawableBuilder()
                .normal(normal)
                .selected(selected)
                .build()
        }

        // Strokes with wall_text passed through colorWithAlpha with 1f, over a transparent fill
        // with a 5dp radius.
        drawableProviders["new_group_on_post_border"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .strokeWidth(application.dpToPx(1).toInt())
                .strokeColor(colorWithAlpha(colors["wall_text"]!!, 1f))
                .solidColor(ContextCompat.getColor(application, android.R.color.transparent))
                .cornerRadius(application.dpToPx(5).toInt())
                .build()
        }

        // The normal state is a transparent rectangle. The selected state is post_detail with its
        // alpha set to 25 of 255 by setAlphaComponent, about 10%; for example, 0xFF336699 becomes
        // 0x19336699.
        drawableProviders["select_group_item_color"] = wrapDrawable {
            val normal = ShapeBuilder()
                .rectangle()
                .solidColor(ContextCompat.getColor(application, android.R.color.transparent))
                .build()

            val selected = ShapeBuilder()
                .rectangle()
                .solidColor(ColorUtils.setAlphaComponent(colors["post_detail"]!!, 25))
                .build()

            return@wrapDrawable LayerDrawableBuilder()
                .normal(normal)
                .selected(selected)
                .build()
        }

        // A square filled with post_text passed through colorWithAlpha with 0.6.
        drawableProviders["circle_close_button"] = wrapDrawable {
            ShapeBuilder()
                .square()
                .solidColor(colorWithAlpha(colors["post_text"]!!, 0.6f))
                .build()
        }

        // Both chat bubbles use the 5dp radius. chat_bubble_other has a post_background fill and a
        // post_detail outline at 0.4. chat_bubble_self below has a post_tint fill at 0.15 and no
        // stroke.
        drawableProviders["chat_bubble_other"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .solidColor(colors["post_background"]!!)
                .cornerRadius(application.dpToPx(5).toInt())
                .strokeColor(colorWithAlpha(colors["post_detail"]!!, 0.4f))
                .strokeWidth(1)
                .build()
        }

        drawableProviders["chat_bubble_self"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .solidColor(colorWithAlpha(colors["post_tint"]!!, 0.15f))
                .cornerRadius(application.dpToPx(5).toInt())
                .build()
        }

        // The filled and outlined request buttons share post_tint and the fixed resource ripple.
        // The outlined one replaces the fill with a 1dp post_tint stroke.
        drawableProviders["request_round_corners_button"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["post_tint"]!!)
                .rippleColor(ContextCompat.getColor(application, R.color.fixed_color_grey_99))
                .build()
        }

        drawableProviders["request_round_corners_button_border"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .strokeColor(colors["post_tint"]!!)
                .strokeWidth(application.dpToPx(1).toInt())
                .rippleColor(ContextCompat.getColor(application, R.color.fixed_color_grey_99))
                .build()
        }

        // The profile buttons take their pressed feedback from post_tint passed through
        // colorWithAlpha with 0.5: a ripple on this filled one, and a pressed stroke colour on the
        // bordered one below.
        drawableProviders["profile_round_corners_button"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["post_tint"]!!)
                .rippleColor(colorWithAlpha(colors["post_tint"]!!, 0.5f))
                .build()
        }

        drawableProviders["profile_round_corners_button_border"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .strokeColor(colors["post_tint"]!!)
                .strokeWidth(application.dpToPx(1).toInt())
                .pressedStrokeColor(colorWithAlpha(colors["post_tint"]!!, 0.5f))
                .build()
        }

        // Two square layers: a shadow, and a post_background shape on top. They are drawn in array
        // order, so index 1 covers index 0. The inset is ceil of dpToPx(2), which rounds up any
        // fraction: if dpToPx(2) were 5.25, inset would be 6, where toInt would give 5.
        drawableProviders["circle_arrow_background"] = wrapDrawable {
            val inset = ceil(application.dpToPx(2).toDouble()).toInt()

            val shadow = ShapeBuilder()
                .square()
                .solidColor(colorWithAlpha(Color.TRANSPARENT, 0.1f))
                .build()

            val background = ShapeBuilder()
                .square()
                .solidColor(colors["post_background"]!!)
                .build()

            LayerDrawable(arrayOf(shadow, background))
                .apply {
                    // Only the left and top are inset, so the shadow is shifted right and down by
                    // inset and still reaches the right and bottom edges. On a 48px drawable with
                    // inset 6, it spans 6 to 48.
                    setLayerInset(0, inset, inset, 0, 0) // shadow
                    // Inset on every side, so in that example the background spans 6 to 42, and
                    // the shadow shows as a band from 42 to 48 along its right and bottom edges.
                    setLayerInset(1, inset, inset, inset, inset) // background
                }
        }

        // A post_tint square lies behind the enabled thumbs icon tinted post_background, so the
        // icon shows in the background colour over the tint.
        drawableProviders["circle_like"] = wrapDrawable {
            val inset = ceil(application.dpToPx(4).toDouble()).toInt()

            val shadow = ShapeBuilder()
                .square()
                .solidColor(colors["post_tint"]!!)
                .build()

            val icon = DrawableUtils.tintedDrawable(
                application,
                R.drawable.icon_like_thumbs_enabled,
                colors["post_background"]!!
            )

            LayerDrawable(arrayOf(shadow, icon))
                .apply {
                    setLayerInset(0, 0, 0, 0, 0) // shadow
                    // Layer 0 fills the whole bounds, and the icon is inset on every side. With an
                    // inset of 4 on a 40px drawable, the icon takes the central 32px square.
                    setLayerInset(1, inset, inset, inset, inset) // foreground
                }
        }

        // Same layering as circle_like, but with the comment icon and an inset computed from 6dp
        // inside apply.
        drawableProviders["circle_comment"] = wrapDrawable {
            val shadow = ShapeBuilder()
                .square()
                .solidColor(colors["post_tint"]!!)
                .build()

            val icon = DrawableUtils.tintedDrawable(
                application,
                R.drawable.ic_comment_icon_fill,
                colors["post_background"]!!
            )

            LayerDrawable(arrayOf(shadow, icon))
                .apply {
                    val inset = ceil(application.dpToPx(6).toDouble()).toInt()
                    setLayerInset(0, 0, 0, 0, 0) // shadow
                    setLayerInset(1, inset, inset, inset, inset) // foreground
                }
        }

        // The four avatar placeholders share one structure: circle_background tinted as layer 0,
        // and the avatar icon tinted as layer 1, inset on each side by ceil of dpToPx(6). This one
        // tints the circle with post_text passed through withAlpha with 0.6, and tints the icon
        // with the full post_text.
        drawableProviders["avatar_placeholder_post_text_background"] = wrapDrawable {
            val background = DrawableUtils.tintedDrawable(
                application,
                R.drawable.circle_background,
                withAlpha(colors["post_text"]!!, 0.6f),
            )
            val icon = DrawableUtils.tintedDrawable(
                application,
                R.drawable.ic_avatar_placeholder,
                colors["post_text"]!!,
            )

            return@wrapDrawable LayerDrawable(arrayOf(background, icon))
                .apply {
                    val inset = ceil(application.dpToPx(6).toDouble()).toInt()
                    setLayerInset(0, 0, 0, 0, 0) // background
                    setLayerInset(1, inset, inset, inset, inset) // icon
                }
        }

        // Circle tinted post_detail, icon tinted post_background.
        drawableProviders["avatar_placeholder_post"] = wrapDrawable {
            val background = DrawableUtils.tintedDrawable(
                application,
                R.drawable.circle_background,
                colors["post_detail"]!!
            )
            val icon = DrawableUtils.tintedDrawable(
                application,
                R.drawable.ic_avatar_placeholder,
                colors["post_background"]!!,
            )

            return@wrapDrawable LayerDrawable(arrayOf(background, icon))
                .apply {
                    val inset = ceil(application.dpToPx(6).toDouble()).toInt()
                    setLayerInset(0, 0, 0, 0, 0) // background
                    setLayerInset(1, inset, inset, inset, inset) // icon
                }
        }

        // Same as the post variant but with the wall colours: a wall_detail circle and a
        // wall_background icon.
        drawableProviders["avatar_placeholder_wall"] = wrapDrawable {
            val background = DrawableUtils.tintedDrawable(
                application,
                R.drawable.circle_background,
                colors["wall_detail"]!!
            )
            val icon = DrawableUtils.tintedDrawable(
                application,
                R.drawable.ic_avatar_placeholder,
                colors["wall_background"]!!,
            )

            return@wrapDrawable LayerDrawable(arrayOf(background, icon))
                .apply {
                    val inset = ceil(application.dpToPx(6).toDouble()).toInt()
                    setLayerInset(0, 0, 0, 0, 0) // background
                    setLayerInset(1, inset, inset, inset, inset) // icon
                }
        }

        // The circle is tinted top_bar_text and the icon top_bar_background, so the placeholder
        // uses the top bar colours swapped.
        drawableProviders["avatar_placeholder_top_bar"] = wrapDrawable {
            val background = DrawableUtils.tintedDrawable(
                application,
                R.drawable.circle_background,
                colors["top_bar_text"]!!
            )
            val icon = DrawableUtils.tintedDrawable(
                application,
                R.drawable.ic_avatar_placeholder,
                colors["top_bar_background"]!!,
            )

            return@wrapDrawable LayerDrawable(arrayOf(background, icon))
                .apply {
                    val inset = ceil(application.dpToPx(6).toDouble()).toInt()
                    setLayerInset(0, 0, 0, 0, 0) // background
                    setLayerInset(1, inset, inset, inset, inset) // icon
                }
        }

        // Outline only: a 1dp stroke of post_detail passed through colorWithAlpha with 0.2, with a
        // 10dp radius.
        drawableProviders["register_input"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .strokeWidth(application.dpToPx(1).toInt())
                .cornerRadius(application.dpToPx(10).toInt())
                .strokeColor(colorWithAlpha(colors["post_detail"]!!, 0.2f))
                .build()
        }

        // The stroke comes from a fixed literal passed through withAlpha rather than from the
        // palette, so setColors changes only the fill. invite_copy_button below uses post_tint for
        // the same stroke.
        drawableProviders["invite_edit_text"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .dashWidth(application.dpToPx(3).toInt())
                .strokeWidth(application.dpToPx(1).toInt())
                .solidColor(colors["post_background"]!!)
                .strokeColor(withAlpha(8368062, 0.2f))
                .cornerRadius(application.dpToPx(4).toInt())
                .build()
        }

        drawableProviders["invite_copy_button"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .dashWidth(application.dpToPx(3).toInt())
                .strokeWidth(application.dpToPx(1).toInt())
                .solidColor(colors["post_background"]!!)
                .strokeColor(colors["post_tint"]!!)
                .cornerRadius(application.dpToPx(4).toInt())
                .build()
        }

        // The two edit-profile buttons both use the fixed resource ripple. This one fills with
        // wall_tint. The bordered one below fills with wall_background, strokes with wall_tint,
        // and adds a fixed resource border.
        drawableProviders["edit_profile_round_corners_button"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["wall_tint"]!!)
                .rippleColor(ContextCompat.getColor(application, R.color.fixed_color_grey_99))
                .build()
        }

        drawableProviders["edit_profile_round_corners_button_border"] = wrapDrawable {
            ShapeBuilder()
                .withBorder(true)
                .borderColor(ContextCompat.getColor(application, R.color.fixed_color_grey_99))
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["wall_background"]!!)
                .strokeColor(colors["wall_tint"]!!)
                .strokeWidth(1)
                .rippleColor(ContextCompat.getColor(application, R.color.fixed_color_grey_99))
                .build()
        }

        // Overlay action button filled with post_tint. The cancel counterpart below fills with
        // post_background and adds a 1dp post_tint stroke.
        drawableProviders["action_button_overlay_round"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["post_tint"]!!)
                .rippleColor(ContextCompat.getColor(application, R.color.fixed_color_grey_99))
                .build()
        }

        drawableProviders["cancel_button_overlay_round_border"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["post_background"]!!)
                .strokeColor(colors["post_tint"]!!)
                .strokeWidth(application.dpToPx(1).toInt())
                .rippleColor(ContextCompat.getColor(application, R.color.fixed_color_grey_99))
                .build()
        }

        // The ripple is post_tint passed through colorWithAlpha with 0.2, a smaller fraction than
        // the 0.5 used by profile_round_corners_button.
        drawableProviders["update_user_button"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["post_tint"]!!)
                .rippleColor(colorWithAlpha(colors["post_tint"]!!, 0.2f))
                .build()
        }

        // Fills with post_text passed through colorWithAlpha with 0.3, with a 5dp radius.
        drawableProviders["this_way_up"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colorWithAlpha(colors["post_text"]!!, 0.3f))
                .build()
        }

        // The filter dropdown, the members directory item and the link preview all take tints from
        // post_detail through colorWithAlpha: a 0.2 stroke here, a 0.05 fill for the directory
        // item, and a 0.2 stroke for the link preview.
        drawableProviders["filters_dropdown_background"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colors["post_background"]!!)
                .strokeColor(colorWithAlpha(colors["post_detail"]!!, 0.2f))
                .strokeWidth(application.dpToPx(1).toInt())
                .build()
        }

        drawableProviders["item_members_directory"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .cornerRadius(application.dpToPx(5).toInt())
                .solidColor(colorWithAlpha(colors["post_detail"]!!, 0.05f))
                .build()
        }

        drawableProviders["link_preview_background"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .strokeWidth(application.dpToPx(1).toInt())
                .cornerRadius(application.dpToPx(5).toInt())
                .strokeColor(colorWithAlpha(colors["post_detail"]!!, 0.2f))
                .solidColor(colors["post_background"]!!)
                .build()
        }

        // Same shape as btn_review_request: a post_tint fill with a 5dp radius.
        drawableProviders["shape_profile_badge"] = wrapDrawable {
            ShapeBuilder()
                .rectangle()
                .solidColor(colors["post_tint"]!!)
                .cornerRadius(application.dpToPx(5).toInt())
                .build()
        }
    }

    /**
     * Registers the lazy state-list providers. ColorStateList uses the first state set in the
     * array that matches the view's state, so the order of the entries decides the result. Inside
     * each lambda, the local named colors is not in scope in its own initializer, so colors[...]
     * there reads the palette; after that line the name refers to the IntArray.
     */
    fun initColorStateLists() {
        colorStateListProviders["post_button_text_color"] = wrapColorStateList {
            // Because the first matching set wins, an enabled view takes the first colour and a
            // disabled view takes the second.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_pressed)
            )

            // The disabled colour is post_tint with its alpha set to 70 of 255 by
            // setAlphaComponent, about 27%; for example, 0xFF336699 becomes 0x46336699.
            val colors = intArrayOf(
                colors["post_tint"]!!,
                ColorUtils.setAlphaComponent(colors["post_tint"]!!, 70),
                colors["post_tint"]!!,
                colors["post_tint"]!!,
            )

            return@wrapColorStateList ColorStateList(states, colors)
        }

        colorStateListProviders["save_button_text_color"] = wrapColorStateList {
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_pressed)
            )

            // Here the disabled colour goes through colorWithAlpha with 0.3 instead of a fixed
            // alpha byte.
            val colors = intArrayOf(
                colors["post_tint"]!!,
                colorWithAlpha(colors["post_tint"]!!, 0.3f),
                colors["post_tint"]!!,
                colors["post_tint"]!!,
            )

            return@wrapColorStateList ColorStateList(states, colors)
        }

        colorStateListProviders["next_button_text_color"] = wrapColorStateList {
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_pressed)
            )

            // Same as save_button_text_color, but with 0.15 for the disabled colour.
            val colors = intArrayOf(
                colors["post_tint"]!!,
                colorWithAlpha(colors["post_tint"]!!, 0.15f),
                colors["post_tint"]!!,
                colors["post_tint"]!!,
            )

            return@wrapColorStateList ColorStateList(states, colors)
        }

        colorStateListProviders["clear_filters_button_text_color"] = wrapColorStateList {
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_pressed)
            )

            // Follows post_text rather than post_tint, with 0.15 for the disabled colour.
            val colors = intArrayOf(
                colors["post_text"]!!,
                colorWithAlpha(colors["post_text"]!!, 0.15f),
                colors["post_text"]!!,
                colors["post_text"]!!,
            )

            return@wrapColorStateList ColorStateList(states, colors)
        }

        colorStateListProviders["archive_filter_selected_text_color"] = wrapColorStateList {
            // Selected is checked before enabled, so a selected view takes wall_background even
            // while enabled, and an enabled view that is not selected takes wall_tint.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_enabled)
            )

            val colors = intArrayOf(
                colors["wall_background"]!!,
                colors["wall_tint"]!!
            )

            return@wrapColorStateList ColorStateList(states, colors)
        }

        colorStateListProviders["comment_save_button_text_color"] = wrapColorStateList {
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_pressed)
            )

            // The disabled colour is the fixed resource R.color.fixed_color_grey_99, so setColors
            // does not change it.
            val colors = intArrayOf(
                colors["post_tint"]!!,
                ContextCompat.getColor(application, R.color.fixed_color_grey_99),
                colors["post_tint"]!!,
                colors["post_tint"]!!,
            )

            return@wrapColorStateList ColorStateList(states, colors)
        }
    }

    /**
     * Fills all thirteen palette names from colour resources, overwriting any values already
     * there, then registers the providers. Calling it after setColors would therefore reset the
     * palette to the resource colours.
     */
    fun initDefaultColors() {
        // Each name set here matches a colorKeysByIndex entry, in the same order from 1 to 13.
        colors["wall_background"] = ContextCompat.getColor(application, R.color.wall_background)
        colors["wall_text"] = ContextCompat.getColor(application, R.color.wall_text)
        colors["wall_detail"] = ContextCompat.getColor(application, R.color.wall_detail)
        colors["wall_tint"] = ContextCompat.getColor(application, R.color.wall_tint)
        colors["post_background"] = ContextCompat.getColor(application, R.color.post_background)
        colors["post_text"] = ContextCompat.getColor(application, R.color.post_text)
        colors["post_detail"] = ContextCompat.getColor(application, R.color.post_detail)
        colors["post_tint"] = ContextCompat.getColor(application, R.color.post_tint)
        colors["top_bar_background"] = ContextCompat.getColor(application, R.color.top_bar_background)
        colors["top_bar_text"] = ContextCompat.getColor(application, R.color.top_bar_text)
        colors["top_bar_tint"] = ContextCompat.getColor(application, R.color.top_bar_tint)
        colors["side_menu_background"] = ContextCompat.getColor(application, R.color.side_menu_background)
        colors["side_menu_tint"] = ContextCompat.getColor(application, R.color.side_menu_tint)
        initDrawables()
        initColorStateLists()
    }

    /**
     * Lays the given pairs onto the palette in list order, so when two keys convert to the same
     * snake-case name, the later pair wins. Names missing from the list keep their current values,
     * and names outside the thirteen defaults are added. An empty list changes no colour but still
     * registers the providers again.
     */
    fun initRemoteColors(colors: List<Pair<String, Int>>) {
        colors.forEach {
            val (key, value) = it
            // Remote keys are converted to snake case so they can match the names the drawables
            // read, such as "post_tint". Names the remote list lacks keep the values already in
            // the palette.
            this.colors[key.toSnakeCase()] = value
            // Logs the key as received, before conversion, and the value in hex.
            // Integer.toHexString prints the int's unsigned bits, so -16777216 is logged as
            // ff000000.
            Logger2.debug("COLORS_REMOTE", "$key - " + Integer.toHexString(value))
        }

        // Registering again replaces each provider under the same name. Providers read the palette
        // when accessed, so a drawable built earlier keeps its old colours, and callers must look
        // it up again to see the change.
        initDrawables()
        initColorStateLists()
    }

    companion object
}
