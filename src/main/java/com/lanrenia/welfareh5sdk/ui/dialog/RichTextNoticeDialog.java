/*
 * Notice board dialog: a list of notice titles, with the selected notice's content rendered as
 * rich text beside it. The adapter keeps a selected flag on each NoticeBean and redraws only when
 * the selection changes. A row tap updates the adapter and the content view together. A checkbox
 * stores today's date under IS_BULLETIN_SHOW, or removes it when unchecked. The dialog can't be
 * cancelled, so the close icon is the way out.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanrenia.richtext.RichText;
import com.lanrenia.richtext.callback.OnUrlClickListener;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListAdapter;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListHolder;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RichTextNoticeDialog extends Dialog implements View.OnClickListener {
    private ListView listView;
    private List<NoticeBean> data;
    private RichTextNoticeAdapter adapter;
    private TextView tvContent;
    private TextView tvTitle;
    private ImageView ivClose;
    private CheckBox dontReminds;

    public RichTextNoticeDialog(@NonNull Context context, List<NoticeBean> data) {
        super(context, RUtil.style("SDK7477_Dialog"));
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.layout("sdk7477_dialog_notice"));
        // Both the window and its decor view are made transparent, so only the layout's own
        // background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setCancelable(false);
        initView();
    }

    private void initView() {
        listView = findViewById(RUtil.id("lv_notice_title"));
        tvContent = findViewById(RUtil.id("tv_content"));
        tvTitle = findViewById(RUtil.id("tv_title"));
        ivClose = findViewById(RUtil.id("iv_close"));
        dontReminds = findViewById(RUtil.id("sdk7477_dont_reminds_today"));
        ivClose.setOnClickListener(this);
        adapter = new RichTextNoticeAdapter(getContext(), "sdk7477_item_notice1", data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions count any list header rows, so those are subtracted to index the
                // data: with one header, tapping position 3 selects data item 2.
                int dataPos = position - listView.getHeaderViewsCount();
                adapter.setSelectedIndex(dataPos);
                setContent(dataPos);
            }
        });
        dontReminds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The key holds the current day as dd/MM/yyyy text; unchecking deletes the key
                    // rather than storing an empty value.
                    SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM/yyyy");
                    String nowDate = simpleDate.format(new Date());
                    SPUtil.save(getContext() ,"IS_BULLETIN_SHOW",nowDate);
                } else {
                    SPUtil.remove(getContext() ,"IS_BULLETIN_SHOW");
                }
            }
        });
        // With null or empty data nothing is selected or shown. Otherwise the first notice starts
        // selected and displayed, matching the adapter's initial selectedIndex of 0.
        if (data != null && !data.isEmpty()) {
            adapter.initIndex(0);
            setContent(0);
        }
    }

    private void setContent(int index) {
        // index has to be a valid data position; the callers pass 0 or the data position of a
        // tapped row.
        tvTitle.setText(data.get(index).getTitle());
        RichText.from(data.get(index).getContent())
                .urlClick(new OnUrlClickListener() {
                    @Override
                    public boolean urlClicked(String url) {
                        return true;
                    }
                })
                .into(tvContent);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==ivClose.getId()) {
            dismiss();
        }
    }

    public static class RichTextNoticeAdapter extends BaseListAdapter<NoticeBean> {
        /**
         * selectedIndex is the data position currently flagged; lastIndex keeps the previous one
         * so that its flag can be cleared.
         */
        private int selectedIndex = 0;
        private int lastIndex = 0;

        public RichTextNoticeAdapter(Context context, String layoutId) {
            super(context, layoutId);
        }

        public RichTextNoticeAdapter(Context context, String layoutId, List<NoticeBean> listData) {
            super(context, layoutId, listData);
        }

        @Override
        protected void convert(BaseListHolder helper, NoticeBean item) {

            // Selected rows show the divider and a title in the theme colour; the other rows hide
            // the divider and use the normal title colour.
            if (item.isSelected()) {
                helper.getView("v_divider").setVisibility(View.VISIBLE);
                ((TextView) helper.getView("tv_content")).setTextColor(context.getResources().getColor(RUtil.color("sdk7477_base_theme_color")));
            } else {
                helper.getView("v_divider").setVisibility(View.GONE);
                ((TextView) helper.getView("tv_content")).setTextColor(context.getResources().getColor(RUtil.color("sdk7477_notice_title_color")));
            }
            helper.setText("tv_content", item.getTitle());
        }


        public void setSelectedIndex(int selectedIndex) {
            // Tapping the selected row again changes nothing. Moving from 0 to 2 sets lastIndex =
            // 0, flags item 2, unflags item 0, then redraws the list.
            if (this.selectedIndex == selectedIndex) {
                return;
            }
            lastIndex = this.selectedIndex;
            this.selectedIndex = selectedIndex;
            setSelectStatus(selectedIndex, true);
            setSelectStatus(lastIndex, false);
            notifyDataSetChanged();
        }

        private void setSelectStatus(int selectedIndex, boolean selectStatus) {
            // Negative or past-the-end indexes are skipped without touching any item.
            if (selectedIndex < 0) {
                return;
            }
            if (getData() != null && getData().size() > selectedIndex) {
                getData().get(selectedIndex).setSelected(selectStatus);
            }
        }

        public void initIndex(int i) {
            // Sets both indexes and the item's flag without notifyDataSetChanged; initView calls
            // it in onCreate, right after setAdapter.
            lastIndex = i;
            selectedIndex = i;
            setSelectStatus(i, true);
        }
    }
}
