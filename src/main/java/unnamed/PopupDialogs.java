/*
 * Builds and shows XPopup popups. A PopupBuilder collects the dismiss and shadow options plus one
 * popup view. show() copies the options onto that view before showing it, so options may be set
 * before or after the content. The bottom-list methods make a BottomListPopup that inflates one
 * row per item and reports the picked row through a ListSelectListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;

import free.nqsgjplx.s14skiezek.R;

/**
 * Shows popups: a builder takes the popup's options and its content (a popup view, or a bottom list) and
 * show() puts it on screen. The many option names are the callers' names for the same few settings.
 */
public final class PopupDialogs {
    private PopupDialogs() {
    }

    public static class PopupBuilder {
        private final Context context;
        private BasePopupView popup;
        /**
         * By default a touch outside and back both close the popup, over a dimmed shadow.
         */
        private boolean touchOutside = true;
        private boolean back = true;
        private boolean shadow = true;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        /**
         * Every content setter lands here, so the last one called wins.
         */
        public PopupBuilder asCustom(BasePopupView popup) {
            this.popup = popup;
            return this;
        }

        public PopupBuilder withContent(BasePopupView popup) {
            return asCustom(popup);
        }

        public PopupBuilder setContent(BasePopupView popup) {
            return asCustom(popup);
        }

        public PopupBuilder setContentView(BasePopupView popup) {
            return asCustom(popup);
        }

        public PopupBuilder content(BasePopupView popup) {
            return asCustom(popup);
        }

        public PopupBuilder setPopup(BasePopupView popup) {
            return asCustom(popup);
        }

        public PopupBuilder dismissOnTouchOutside(boolean dismiss) {
            touchOutside = dismiss;
            return this;
        }

        public PopupBuilder setTouchOutsideDismiss(boolean dismiss) {
            return dismissOnTouchOutside(dismiss);
        }

        public PopupBuilder setTouchOutside(boolean dismiss) {
            return dismissOnTouchOutside(dismiss);
        }

        public PopupBuilder setBackDismiss(boolean dismiss) {
            back = dismiss;
            return this;
        }

        /** Not cancelable: neither a touch outside nor back closes it. */
        public PopupBuilder setCancelable(boolean cancelable) {
            // Sets both flags, so a later dismissOnTouchOutside or setBackDismiss can still change
            // one of them.
            touchOutside = cancelable;
            back = cancelable;
            return this;
        }

        public PopupBuilder hasShadowBg(boolean hasShadow) {
            shadow = hasShadow;
            return this;
        }

        public PopupBuilder shadowBackground(boolean hasShadow) {
            return hasShadowBg(hasShadow);
        }

        public PopupBuilder setDimEnabled(boolean dim) {
            return hasShadowBg(dim);
        }

        // Options that only tune looks the plain popups do not have.

        public PopupBuilder destroyOnDismiss(boolean destroy) {
            // Takes the option, changes nothing and returns the builder so call chains keep
            // working.
            return this;
        }

        public PopupBuilder autoOpenSoftInput(boolean open) {
            return this;
        }

        public PopupBuilder setShowCancel(boolean show) {
            return this;
        }

        public PopupBuilder setLightTheme(boolean light) {
            return this;
        }

        public PopupBuilder setDarkTheme(boolean dark) {
            return this;
        }

        public PopupBuilder lightStatusBar(boolean light) {
            return this;
        }

        public PopupBuilder darkTheme(boolean dark) {
            return this;
        }

        public PopupBuilder anchorView(View anchor) {
            return this;
        }

        public PopupBuilder atView(View anchor) {
            // Also does nothing, since anchorView stores nothing.
            return anchorView(anchor);
        }

        public PopupBuilder isDarkTheme(boolean dark) {
            return this;
        }

        public PopupBuilder isLightStatusBar(boolean light) {
            return this;
        }

        public PopupBuilder dismissOnBackPressed(boolean dismiss) {
            // Sets the same flag as setBackDismiss.
            return setBackDismiss(dismiss);
        }

        /** A bottom list: title, rows, optional icons; a picked row calls the listener and closes. */
        public PopupBuilder asBottomList(String title, String[] items, int[] icons, int checkedPos,
                                         ListSelectListener listener, int layoutRes, int itemLayoutRes) {
            // Replaces any content set before; the built list becomes the popup that show()
            // displays.
            return asCustom(new BottomListPopup(context, title, items, icons, listener, layoutRes, itemLayoutRes));
        }

        public PopupBuilder buildBottomList(String title, String[] items, int[] icons, int checkedPos,
                                            PopupItemListener listener, int layoutRes, int itemLayoutRes) {
            // The method reference turns the PopupItemListener into the ListSelectListener the
            // list needs, passing position and text through.
            return asBottomList(title, items, icons, checkedPos, listener::onItemClick, layoutRes, itemLayoutRes);
        }

        public BasePopupView show() {
            // The options reach the popup only now, overriding whatever the popup view held.
            popup.dismissOnTouchOutside = touchOutside;
            popup.dismissOnBackPressed = back;
            popup.hasShadowBg = shadow;
            // Returns the popup's own show() result, which callers can keep to dismiss it later.
            return popup.show();
        }
    }

    /** Another name for {@link PopupBuilder}. */
    public static class Builder extends PopupBuilder {
        public Builder(Context context) {
            super(context);
        }
    }

    /** Rows from itemLayoutRes (text tv_text, icon iv_image) in layoutRes (title tv_title, rows list, tv_cancel). */
    static final class BottomListPopup extends BottomPopupView {
        private final String title;
        private final String[] items;
        private final int[] icons;
        private final ListSelectListener listener;
        private final int layoutRes;
        private final int itemLayoutRes;

        BottomListPopup(Context context, String title, String[] items, int[] icons, ListSelectListener listener,
                        int layoutRes, int itemLayoutRes) {
            super(context);
            this.title = title;
            this.items = items;
            this.icons = icons;
            this.listener = listener;
            this.layoutRes = layoutRes;
            this.itemLayoutRes = itemLayoutRes;
        }

        @Override
        protected int getImplLayoutId() {
            // XPopup inflates this layout into the bottom sheet before onCreate runs, so the ids
            // used below must exist in it.
            return layoutRes;
        }

        @Override
        protected void onCreate() {
            TextView titleView = findViewById(R.id.tv_title);
            titleView.setText(title);
            // A null or empty title hides the title view instead of showing a blank line.
            titleView.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
            ViewGroup list = findViewById(R.id.list);
            for (int i = 0; i < items.length; i++) {
                // Each row is inflated against the list for its layout params and then added by
                // hand below.
                View row = LayoutInflater.from(getContext()).inflate(itemLayoutRes, list, false);
                ((TextView) row.findViewById(R.id.tv_text)).setText(items[i]);
                ImageView icon = row.findViewById(R.id.iv_image);
                // With no icons array, or a row layout without an icon view, the icon stays as the
                // layout has it; a given icons array needs an entry for each item.
                if (icons != null && icon != null) {
                    icon.setImageResource(icons[i]);
                    icon.setVisibility(VISIBLE);
                }
                // A fresh, effectively final copy for each row, since the lambda cannot capture
                // the changing loop variable.
                int position = i;
                // dismissWith runs the listener once the popup has closed; tapping the second row
                // reports 1 and items[1].
                row.setOnClickListener(v -> dismissWith(() -> listener.onSelect(position, items[position])));
                list.addView(row);
            }
            // Cancel only closes the popup; the listener is not called.
            findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        }
    }
}
