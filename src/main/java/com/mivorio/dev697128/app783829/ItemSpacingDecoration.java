/*
 * Converts a dp gap into pixels once and gives every grid item the same inset on all four sides.
 */
package com.mivorio.dev697128.app783829;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the grid's items by the given number of dp: half on each side of every item.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int halfSpacing;

    public ItemSpacingDecoration(Context context, float dp)
    {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // Two neighbours' halves add up to the full gap. For example, 8 dp at density 2 is 16 px,
        // so each side gets 8 px and the outer edges get only 8 px.
        halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
