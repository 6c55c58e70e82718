/*
 * Binds card rows holding a CardInfo.data, showing card number, type, value, note and an available
 * or frozen state, plus usage details once the card has been used. For used cards it works out an
 * expiry by adding value units of the card's type to the first-use time, and marks the card red
 * and struck through once that moment has passed. Selection works through a check box per row,
 * shown only in multi-select mode, which feeds a shared list that setMultiple(false) empties.
 */
package epic.studio.adapter.provider.soft;

import android.graphics.Color;
import android.graphics.Paint;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import epic.studio.R;
import epic.studio.adapter.MultipleSelect;
import epic.studio.common.SingleCardType;
import epic.studio.common.model.CardInfo;
import epic.studio.entity.ProviderMultiEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CardInfoItemProvider<O> extends BaseItemProvider<MutableLiveData<ProviderMultiEntity<O>>> implements MultipleSelect<O> {

    private final List<MutableLiveData<ProviderMultiEntity<O>>> selection = new ArrayList<>();
    private boolean multiple = false;

    /**
     * Compares by card string, so a second row with the same card number is not added twice; every
     * selected row must hold a CardInfo.data or the cast throws.
     */
    public boolean contains(@NonNull String card) {
        for (MutableLiveData<ProviderMultiEntity<O>> item : selection) {
            if (((CardInfo.data) item.getValue().getValue()).card.equals(card)) return true;
        }
        return false;
    }

    @Override
    public int getItemViewType() {
        return ProviderMultiEntity.CARD_INFO;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_full_card_info;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void convert(BaseViewHolder helper, MutableLiveData<ProviderMultiEntity<O>> item) {
        final CardInfo.data value = (CardInfo.data) item.getValue().getValue();
        helper.setText(R.id.card, value.card)
                .setText(R.id.type, SingleCardType.getDisplayName(value.type))
                .setTextColorRes(R.id.card, R.color.colorAccent)
                .setText(R.id.value, value.value + "")
                .setText(R.id.mark, value.mark)
                .setText(R.id.usable, value.usable ? "可用" : "冻结")
                .setTextColorRes(R.id.usable, value.usable ? R.color.colorAccent : android.R.color.holo_red_light)
                .setGone(R.id.usable_view, value.useCount == 0)
                .setGone(R.id.check_box, !multiple);
        final CheckBox checkBox = helper.getView(R.id.check_box);
        // Detaching first stops setChecked from firing the listener left by whatever row this
        // holder showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selection.contains(item));
        checkBox.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            if (isChecked) {
                if (!contains(value.card)) selection.add(item);
            } else selection.remove(item);
        }));
        // A recycled row may still carry the strike-through of an expired card it showed before.
        ((TextView) helper.getView(R.id.card)).getPaint().setStrikeThruText(false);
        // Usage details and the expiry check apply only to cards used at least once; unused cards
        // hide the usage view instead.
        if (value.useCount > 0) {
            helper.setText(R.id.mac, value.mac)
                    .setText(R.id.usrCount, value.useCount + "")
                    .setText(R.id.usrTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(value.useTime)));
            Calendar calendar = Calendar.getInstance();
            // In UTC every added day is exactly 24 hours; e.g. type 2 with value 3 and use time T
            // gives T plus three days.
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTime(new Date(value.useTime));
            // Types 0 to 5 add minutes, hours, days, weeks, months or years; any other type adds
            // nothing, so its expiry equals the use time and any past use counts as expired.
            switch (value.type) {
                case 0:
                    calendar.add(Calendar.MINUTE, value.value);
                    break;
                case 1:
                    calendar.add(Calendar.HOUR_OF_DAY, value.value);
                    break;
                case 2:
                    calendar.add(Calendar.DAY_OF_MONTH, value.value);
                    break;
                case 3:
                    calendar.add(Calendar.WEEK_OF_YEAR, value.value);
                    break;
                case 4:
                    calendar.add(Calendar.MONTH, value.value);
                    break;
                case 5:
                    calendar.add(Calendar.YEAR, value.value);
                    break;
            }
            Date time = calendar.getTime();
            if (System.currentTimeMillis() > time.getTime()) {
                //到期
                TextView card = helper.getView(R.id.card);
                // setFlags replaces the paint's flags outright; rows that are not expired rely on
                // the strike-through reset above.
                card.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                card.getPaint().setAntiAlias(true);
                helper.setText(R.id.usable, "已到期")
                        .setTextColor(R.id.usable, Color.RED)
                        .setTextColor(R.id.card, Color.RED);
            }
        }
    }

    @Override
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
        if (!this.multiple) selection.clear();
    }

    @Override
    public List<MutableLiveData<ProviderMultiEntity<O>>> getMultiple() {
        return selection;
    }

    @Override
    public boolean isMultiple() {
        return this.multiple;
    }
}
