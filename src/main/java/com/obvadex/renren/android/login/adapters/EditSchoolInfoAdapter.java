/*
 * Shows labelled school-info rows in a RecyclerView, each with an EditText value field. Only the
 * row at position 1 accepts typing and forwards its text to an InputTextChangeListener. Taps on
 * any row, or on the value field of any other row, go to an OnItemClickListener with that
 * position. Each ViewHolder keeps its current TextWatcher, so a recycled row drops the old watcher
 * before its text is reset and a new one is attached. Both listeners are optional and are set
 * after construction.
 */
package com.obvadex.renren.android.login.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.login.listeners.OnItemClickListener;

import java.util.List;

public class EditSchoolInfoAdapter extends RecyclerView.Adapter<EditSchoolInfoAdapter.ViewHolder> {

    private Context context;
    private List<String> menus;
    private OnItemClickListener onItemClickListener;
    private InputTextChangeListener inputTextChangeListener;

    public EditSchoolInfoAdapter(Context context, List<String> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_edit_school_info_menu_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvMenuName.setText(menus.get(position));
        // 只有第二项允许直接输入
        holder.etMenuNameValue.setFocusable(position == 1);
        // ItemView点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.clickItem(holder.itemView, position);
                }
            }
        });
        // 不可输入的项，点击输入框按条目点击处理
        holder.etMenuNameValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 1 is editable, so clicks on its field are left to the EditText instead of
                // being treated as a row tap.
                if (position != 1) {
                    if (onItemClickListener != null) {
                        onItemClickListener.clickItem(holder.itemView, position);
                    }
                }
            }
        });
        // The old watcher must be removed before setText, or resetting a recycled row's text would
        // fire a callback bound to the row's previous position.
        if (holder.textWatcher != null) {
            holder.etMenuNameValue.removeTextChangedListener(holder.textWatcher);
        }
        // 最后一项直接显示未认证
        if (position == menus.size() - 1) {
            holder.etMenuNameValue.setText("未认证");
        } else {
            holder.etMenuNameValue.setText("");
        }
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != inputTextChangeListener) {
                    boolean isDelete = false;
                    // A change that starts at index 0 and removes characters counts as a delete
                    // and is not forwarded. Example: typing after "ab" gives start 2 and before 0,
                    // which is forwarded; selecting all and typing gives start 0 and before 2,
                    // which is not.
                    if (start == 0 && before > 0) {
                        isDelete = true;
                    }
                    if (position == 1 && !isDelete) {
                        inputTextChangeListener.inputChange(holder.etMenuNameValue, s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.etMenuNameValue.addTextChangedListener(holder.textWatcher);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return null == menus ? 0 : menus.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvMenuName;
        private EditText etMenuNameValue;
        private ImageView ivMenuMore;
        /**
         * Watcher currently attached to etMenuNameValue, kept so onBindViewHolder can remove it
         * when the holder is reused.
         */
        private TextWatcher textWatcher;

        private ViewHolder(View itemView) {
            super(itemView);
            tvMenuName = (TextView) itemView.findViewById(R.id.tv_menu_name);
            etMenuNameValue = (EditText) itemView.findViewById(R.id.tv_menu_name_value);
            ivMenuMore = (ImageView) itemView.findViewById(R.id.iv_menu_more);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setInputTextChangeListener(InputTextChangeListener inputTextChangeListener) {
        this.inputTextChangeListener = inputTextChangeListener;
    }

    public interface InputTextChangeListener {
        void inputChange(EditText editText, String inputContent);
    }
}
