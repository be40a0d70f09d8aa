package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the recyclerviewfastscroll library, which no registry here serves: a handle at the
 * list's edge that follows its scrolling; dragging it scrolls the list and shows the adapter's
 * section title (SectionTitleProvider) in a bubble.
 */
public class FastScroller extends LinearLayout {
    private final TextView bubble;
    private final View handle;
    private RecyclerView recyclerView;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView list, int dx, int dy) {
            int range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
            if (range > 0) moveTo((float) list.computeVerticalScrollOffset() / range);
        }
    };

    /**
     * attrs go only to LinearLayout: colours are fixed and only vertical scrolling is tracked,
     * whereas the library's FastScroller reads its handle and bubble colours from XML attributes
     * and also works horizontally.
     */
    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = (int) getResources().getDisplayMetrics().density;
        bubble = new TextView(context);
        bubble.setBackgroundColor(Color.DKGRAY);
        bubble.setTextColor(Color.WHITE);
        bubble.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
        bubble.setVisibility(GONE);
        handle = new View(context);
        handle.setBackgroundColor(Color.GRAY);
        addView(bubble, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(handle, 6 * dp, 48 * dp);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            bubble.setVisibility(GONE);
            return true;
        }
        float proportion = Math.max(0, Math.min(1, event.getY() / getHeight()));
        int position = Math.round(proportion * (adapter.getItemCount() - 1));
        recyclerView.scrollToPosition(position);
        if (adapter instanceof SectionTitleProvider) {
            bubble.setText(((SectionTitleProvider) adapter).getSectionTitle(position));
            bubble.setVisibility(VISIBLE);
        }
        moveTo(proportion);
        return true;
    }

    private void moveTo(float proportion) {
        float y = proportion * (getHeight() - handle.getHeight());
        handle.setY(y);
        bubble.setY(y);
    }
}
