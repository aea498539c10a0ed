/*
 * Lists text titles from a string array and highlights the entry at currentIndex: that title gets
 * the highlight colour and a visible indicator line, and the rest get the normal colour with the
 * indicator hidden. setCurrentIndex rebinds every item so the highlight moves at once.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.mod.skin.SkinMgr;

public class TextTitleAdapter extends BaseKuwoAdapter {
    private Context context;
    private String[] titles;
    /**
     * Starts at the first title; an index outside the array's range leaves every title
     * unhighlighted.
     */
    private int currentIndex = 0;

    public static class TextTitleViewHolder extends BaseKuwoViewHolder{
        private TextView tvTitle;
        private View ivIndicator;
        public TextTitleViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivIndicator=itemView.findViewById(R.id.iv_indicator);
            // The indicator drawable is taken from the skin manager once per holder.
            ivIndicator.setBackground(SkinMgr.getIntance().getDrawable(R.drawable.shape_text_line));
        }
    }

    public TextTitleAdapter(Context context,String[] titles){
        this.context=context;
        this.titles=titles;
    }



    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of an exception.
        return titles==null?0:titles.length;
    }

    @Override
    public String getItem(int position) {
        return titles[position];
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextTitleViewHolder textTitleViewHolder = (TextTitleViewHolder) holder;

        String title = getItem(position);

        textTitleViewHolder.tvTitle.setText(title);
        if (position==currentIndex){
            textTitleViewHolder.tvTitle.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_highlight));
            textTitleViewHolder.ivIndicator.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so titles do not shift when
            // the highlight moves.
            textTitleViewHolder.ivIndicator.setVisibility(View.INVISIBLE);
            textTitleViewHolder.tvTitle.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        }

    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_text_title, null);
        return new TextTitleViewHolder(itemView);
    }
}
