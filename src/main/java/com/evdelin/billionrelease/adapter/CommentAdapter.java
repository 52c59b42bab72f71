/*
 * Binds comment rows and sends "like" requests for them. onBindViewHolder fills in the name,
 * timestamp, stars, text, like count and avatar, then styles the like button by the item's canGood
 * flag. A tap flips that flag and starts an AddCommentGoodRequestTask with the row's position. The
 * task calls HttpDataUtils off the main thread. Back on the main thread it shows the server
 * message, restores or keeps the flag, raises the local count on success and redraws every row.
 * The CommentInfo objects in the adapter list are the state shared by binding and the task.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.adapter.base.BaseRecyclerAdapter;
import com.evdelin.billionrelease.adapter.base.SmartViewHolder;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.CommentInfo;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;

import java.util.ArrayList;

public class CommentAdapter extends BaseRecyclerAdapter<CommentInfo> {
    Context mContext;
    Drawable zan_s, zan_n;

    public CommentAdapter(Context context, ArrayList<CommentInfo> dataList) {
        super(dataList, R.layout.lv_item_comment);
        this.mContext = context;
        // Both like icons are loaded once here and shared by every row: zan_s marks a comment
        // already liked, zan_n one that can still be liked.
        zan_s = mContext.getResources().getDrawable(R.mipmap.icon_zan_s);
        zan_n = mContext.getResources().getDrawable(R.mipmap.icon_zan_n);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, CommentInfo model, int position) {
        // The timestamp's "T" separator becomes a space, and the like count becomes text by
        // concatenation with an empty string.
        holder.text(R.id.tv_title, model.getNickName())
                .text(R.id.tv_date, model.getCreateTime().replace("T", " "))
                .rating(R.id.ratingBar, model.getStars())
                .text(R.id.tv_content, model.getContent())
                .text(R.id.tv_zan, model.getGoodNum() + "");
        if (model.getImges().size() != 0) {
            // Only the first entry of the comment's image list is used, as the avatar.
            String url = model.getImges().get(0).getResPath();
            Glide.with(mContext).load(url).apply(App.options).into((ImageView) holder.getView(R.id.iv_portrait));
        } else {
            // A recycled row drops the picture of the comment it showed before.
            Glide.with(mContext).load(R.mipmap.icon_person).into((ImageView) holder.getView(R.id.iv_portrait));
        }

        // Both branches set colour, background and icon, so a recycled row never keeps the style
        // of the item it showed before.
        if (model.isCanGood()) {
            holder.textColorId(R.id.tv_zan, R.color.gray_97)
                    .image(R.id.tv_zan, R.drawable.bk_gray_c10);
            ((TextView) holder.getView(R.id.tv_zan)).setCompoundDrawablesWithIntrinsicBounds(zan_n, null, null, null);
        } else {
            holder.textColorId(R.id.tv_zan, R.color.orange)
                    .image(R.id.tv_zan, R.drawable.bk_orange_c10);
            ((TextView) holder.getView(R.id.tv_zan)).setCompoundDrawablesWithIntrinsicBounds(zan_s, null, null, null);
        }
        holder.getView(R.id.tv_zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A request starts only while the item can still be liked. It is marked at once, so
                // later taps send nothing; a failed request makes it likeable again.
                if (model.isCanGood()) {
                    model.setCanGood(false);
                    new AddCommentGoodRequestTask().execute(position);
                }
            }
        });

    }

    /**
     * As a non-static inner class, the task reads items and the context straight from the adapter
     * that created it.
     */
    class AddCommentGoodRequestTask extends AsyncTask<Integer, Void, BasicData> {
        /**
         * Starts at 0 and holds the row position passed to execute once doInBackground has run.
         */
        int pos = 0;
        @Override
        protected void onPostExecute(BasicData data) {
            //回调
            if (data == null) {
                // A null result leaves the count unchanged, and the user can tap again.
                CustomToast.show(mContext, mContext.getString(R.string.hint_NoData));
                getItem(pos).setCanGood(true);
            } else {
                CustomToast.show(mContext, data.getMsg());
                // On success the row is marked liked and its count goes up by one locally (5
                // becomes 6), then all rows are redrawn.
                if (!data.isRt()) {
                    getItem(pos).setCanGood(true);
                    return;
                }
                getItem(pos).setCanGood(false);
                int count = getItem(pos).getGoodNum()+1;
                getItem(pos).setGoodNum(count);
                notifyDataSetChanged();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData doInBackground(Integer... params) {
            // pos is set here on the background thread and read later by onPostExecute; each task
            // instance keeps its own.
            pos = params[0];
            // 耗时操作 后台
            return HttpDataUtils.AddCommentGood(
                    LocalData.getInstance().getUserInfo().getId() + "",
                    getItem(pos).getId() + "")
                    ;
        }

    }
}
