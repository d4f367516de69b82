/*
 * Binds one broadcast entry to its row. setItem stores the entry and calls invalidateAll, and bind
 * copies the stored entry's nickname and content into the two text views. inflate builds the row
 * from item_rolling_info through DataBindingUtil with no parent, so the caller attaches it. The
 * binding holds one entry at a time, and setting another replaces it.
 */
package com.garrilix.answer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.HandBinding;

import com.garrilix.answer.R;
import com.garrilix.common.bean.qcjb.AnswerRollingBean;

/** Binding of item_rolling_info: one broadcast entry, who and what. */
public class ItemRollingInfoBinding extends HandBinding {
  @NonNull
  public final TextView tvNickname, tvContent;

  /**
   * Null until setItem is called; bind then writes null text to both views.
   */
  private AnswerRollingBean.BroadcastItem mItem;

  public ItemRollingInfoBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    this.tvNickname = root.findViewById(R.id.tv_nickname);
    this.tvContent = root.findViewById(R.id.tv_content);
  }

  @NonNull
  public static ItemRollingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.item_rolling_info, null, false);
  }

  @Override
  protected void bind() {
    tvNickname.setText(mItem == null ? null : mItem.getNickname());
    tvContent.setText(mItem == null ? null : mItem.getContent());
  }

  @Nullable
  public AnswerRollingBean.BroadcastItem getItem() {
    return mItem;
  }

  public void setItem(@Nullable AnswerRollingBean.BroadcastItem item) {
    mItem = item;
    invalidateAll();
  }
}
