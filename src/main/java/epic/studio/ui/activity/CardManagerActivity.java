/*
 * Shows and manages the license cards (卡密) of one piece of software, passed in as the
 * SoftInfo.data given to BindData. Cards load from CardManageViewModel in pages of ten into a
 * two-column grid, and add, edit, delete and search go to RequestManager.Card with the software's
 * appkey. The adapter rows, the provider's multi-select list and the view model's offset and limit
 * are shared by the listeners. ClearData resets all three before a refresh or a search reloads
 * rows. Sort, export and batch delete work only on rows already loaded into the adapter.
 */
package epic.studio.ui.activity;

import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;

import epic.studio.R;
import epic.studio.adapter.ProviderMultiAdapter;
import epic.studio.adapter.provider.soft.CardInfoItemProvider;
import epic.studio.common.AdapterAnimationUtil;
import epic.studio.common.SingleCardType;
import epic.studio.common.base.BaseActivity;
import epic.studio.common.model.Basic;
import epic.studio.common.model.CardInfo;
import epic.studio.common.model.SoftInfo;
import epic.studio.common.util.ClipboardUtils;
import epic.studio.common.util.SimpleItemTouchHelperCallback;
import epic.studio.common.util.TypeRef;
import epic.studio.databinding.ActivityCardManngerBinding;
import epic.studio.databinding.DialogCreateVerifyCardBinding;
import epic.studio.databinding.DialogEditorCardInfoBinding;
import epic.studio.databinding.DialogSearchBinding;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.manager.RequestManager;
import epic.studio.widget.CustomAlertDialog;
import epic.studio.widget.RoundCornerDialog;

import java.io.File;
import java.io.FileWriter;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.epic.common.dao.TcpMessage;

import static com.google.protobuf.ByteString.copyFrom;
import static com.google.protobuf.ByteString.copyFromUtf8;
import static epic.studio.common.util.ByteBufferUtil.IntToByteArray;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener, so a pull on binding.refresh calls onRefresh.
 * onRefresh is also called directly after a card batch is created.
 */
public class CardManagerActivity extends BaseActivity<SoftInfo.data, ActivityCardManngerBinding> implements SwipeRefreshLayout.OnRefreshListener {
  /**
   * The options menu, saved in onCreateOptionsMenu. It stays null until then, which is why
   * setMultiple checks for null before touching the select-all and invert items.
   */
  private Menu menu;
  /**
   * Each row is a MutableLiveData holding a ProviderMultiEntity, and the card is reached with
   * getValue().getValue(). Sorting and search build rows in that same shape.
   */
  private final ProviderMultiAdapter<CardInfo.data> adapter = new ProviderMultiAdapter<>();
  private CardManageViewModel viewModel;
  /**
   * Holds the multi-select state: isMultiple, and getMultiple, the list of selected rows. It is
   * set in BindData before any listener can run.
   */
  private CardInfoItemProvider<CardInfo.data> provider;
  /**
   * Shared instance from getInstance, used only to show progress while a batch delete is in
   * flight.
   */
  private final CustomAlertDialog.Progress progress = CustomAlertDialog.Progress.getInstance();

  /**
   * Registers the load-more handler, which asks the view model for the next page. It runs after
   * the first page and again after each refresh.
   */
  private void EnableLoadMore() {
    adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
      // While a pull-to-refresh is running, the load-more request is finished at once without
      // fetching. This keeps a page from being appended to rows that the refresh is about to
      // replace.
      if (binding.refresh.isRefreshing()) {
        adapter.getLoadMoreModule().loadMoreComplete();
        return;
      }
      viewModel.getValue(value -> {
        setSubTitle(viewModel.getTotal());
        // An empty page means nothing is left to load. Load-more is switched off here and stays
        // off until ClearData turns it back on.
        if (value.isEmpty()) {
          adapter.getLoadMoreModule().loadMoreEnd();
          adapter.getLoadMoreModule().setEnableLoadMore(false);
        } else {
          adapter.addData(value);
          adapter.getLoadMoreModule().loadMoreComplete();
        }
      });
    });
  }

  @Override
  public void BindData(SoftInfo.data soft) {
    // The CARD_INFO item type is drawn by the card provider; the cast and the multi-select state
    // used below depend on it.
    provider = (CardInfoItemProvider<CardInfo.data>) adapter.getProvider(ProviderMultiEntity.CARD_INFO);
    // setSoftInfo returns the view model itself, so it can be chained. ViewModelProvider keeps the
    // same instance for this activity across configuration changes.
    viewModel = new ViewModelProvider(this).get(CardManageViewModel.class).setSoftInfo(soft);
    // requireNonNull throws if the theme gives no action bar. The title is the software name
    // followed by the management label.
    Objects.requireNonNull(getSupportActionBar()).setTitle(String.format("%s - 卡密管理", soft.name));

    binding.refresh.setOnRefreshListener(this);
    binding.recycler.setLayoutManager(new GridLayoutManager(this, 2));
    binding.recycler.setHasFixedSize(true);
    binding.recycler.setAdapter(adapter);
    adapter.setAdapterAnimation(AdapterAnimationUtil.random());
    adapter.setAnimationFirstOnly(false);
    adapter.setEmptyView(R.layout.status_empty);
    // The card view is registered for both child click and long click, so the two listeners below
    // fire when a card is tapped or held.
    adapter.addChildLongClickViewIds(R.id.cardview);
    adapter.addChildClickViewIds(R.id.cardview);
    // While multi-select is on, a long press on any card opens the batch delete chooser instead of
    // the per-card menu. It returns true so the press is consumed in both branches.
    adapter.setOnItemChildLongClickListener((adapter, view, position) -> {
      if (provider.isMultiple()) {
        handlerDelete(soft);
        return true;
      }
      CardInfo.data card = this.adapter.getItem(position).getValue().getValue();
      // Passing -1 preselects no item. Index 0 deletes and index 1 edits, matching the cases
      // below.
      new AlertDialog.Builder(this).setTitle(String.format("编辑:[%s]卡密", card.card)).setSingleChoiceItems(new String[]{"删除", "编辑"}, -1, (dialog, which) -> {
        dialog.dismiss();
        switch (which) {
          case 0: { //删除
            AlertDialog loadingDialog = loading();
            // Deletes one card by sending its code under "cards" with the Del operation. On code
            // 200, the row at the position captured at long-press time is removed.
            RequestManager.getInstance().<Basic>Card(soft.appkey, TcpMessage.optr.Del, null, new HashMap<String, ByteString>() {{
              put("cards", copyFromUtf8(card.card));
            }}, new TypeRef<Basic>((t, e) -> {
              hide(loadingDialog);
              if (e != null) {
                Toast.makeText(this, String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
              } else {
                if (t.code == 200) {
                  this.adapter.remove(position);
                } else {
                  Toast.makeText(this, t.msg, Toast.LENGTH_SHORT).show();
                }
              }
            }) {
            });
            break;
          }
          case 1: { //编辑
            // Edit dialog. Data fills the fields from the card, and the Next button, registered as
            // a child click id, runs the save handler.
            new RoundCornerDialog(this).AddHeader(R.layout.dialog_header).SetView(R.layout.dialog_editor_card_info).AddChildClickViewIds(R.id.Next).Data(DialogEditorCardInfoBinding.class, dialogEditorCardInfoBinding -> {
              dialogEditorCardInfoBinding.card.setText(String.format("卡密:%s", card.card));
              dialogEditorCardInfoBinding.usable.setChecked(card.usable);
              dialogEditorCardInfoBinding.cardValueText.setText(String.format("时长:%d", card.value));
              dialogEditorCardInfoBinding.cardValue.setProgress(card.value);
              dialogEditorCardInfoBinding.cardValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                  // Progress is held at 1 or more. Dragging to 0 calls setProgress(1), which fires
                  // this listener again with 1, so the label ends up showing "时长:1".
                  if (progress < 1) {
                    seekBar.setProgress(1);
                  }
                  dialogEditorCardInfoBinding.cardValueText.setText(String.format("时长:%d", seekBar.getProgress()));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
              });
              dialogEditorCardInfoBinding.type.setSelection(card.type);
              dialogEditorCardInfoBinding.mac.setText(card.mac);
              dialogEditorCardInfoBinding.mark.setText(card.mark);
            }).SetOnChildClickListener((view1, dialog1) -> {
              // Rebinds the dialog's view to read the values as they stand when Next is tapped.
              DialogEditorCardInfoBinding binding = DialogEditorCardInfoBinding.bind(dialog1.getView());
              // The dialog values are written into the card object before the request is sent.
              // Gson then serializes every field of the card, with these edits included.
              card.usable = binding.usable.isChecked();
              card.value = binding.cardValue.getProgress();
              card.type = binding.type.getSelectedItemPosition();
              card.mac = Objects.requireNonNull(binding.mac.getText()).toString();
              card.mark = Objects.requireNonNull(binding.mark.getText()).toString();
              AlertDialog loadingDialog = loading();
              // Set operation: the whole card goes as JSON under "card_info".
              RequestManager.getInstance().<Basic>Card(soft.appkey, TcpMessage.optr.Set, null, new HashMap<String, ByteString>() {{
                put("card_info", copyFromUtf8(new Gson().toJson(card)));
              }}, new TypeRef<Basic>((t, err) -> {
                hide(loadingDialog);
                if (err != null) {
                  Toast.makeText(this, String.format(getString(R.string.exception_error), err.getMessage()), Toast.LENGTH_SHORT).show();
                } else {
                  if (t.code == 200) {
                    // On success, the row is redrawn and the dialog closes. On failure, only a
                    // toast is shown and the dialog stays open with its values.
                    this.adapter.notifyItemChanged(position);
                    dialog1.dismiss();
                  } else {
                    Toast.makeText(this, t.msg, Toast.LENGTH_SHORT).show();
                  }
                }
              }) {
              });
            }).Show();
            break;
          }
        }
      }).setPositiveButton("取消", null).show();
      return true;
    });
    // A short tap in multi-select mode flips the row's check box. Outside that mode, it copies the
    // card code to the clipboard.
    adapter.setOnItemChildClickListener((adapter, view, position) -> {
      if (provider.isMultiple()) {
        CheckBox checkBox = view.findViewById(R.id.check_box);
        checkBox.setChecked(!checkBox.isChecked());
      } else {
        ClipboardUtils.copyTextToClipboard(this, Objects.requireNonNull(this.adapter.getItem(position).getValue()).getValue().card);
        Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
      }
    });
    SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(0, ItemTouchHelper.RIGHT, adapter).addItemClazz(CardInfoItemProvider.class);
    new ItemTouchHelper(callback).attachToRecyclerView(binding.recycler);
    // The add button opens the dialog that creates a batch of cards.
    binding.add.setOnClickListener(view -> new RoundCornerDialog(this).AddHeader(R.layout.dialog_header).SetView(R.layout.dialog_create_verify_card).AddChildClickViewIds(R.id.Next).Data(DialogCreateVerifyCardBinding.class, bind -> {
      bind.format.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
          // Spinner position 1 reveals the custom-format field. Any other position hides it.
          if (position == 1) {
            bind.cardCustomFormatLayout.setVisibility(View.VISIBLE);
          } else {
            bind.cardCustomFormatLayout.setVisibility(View.GONE);
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
      });
      // Sets the label once before the listener exists, so it matches the starting progress.
      bind.cardLengthText.setText("卡密长度:" + bind.cardLength.getProgress());
      bind.cardLength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // Card length is held at 8 or more the same way card value is held at 1 or more:
          // setProgress(8) refires the listener and the label then reads 8.
          if (progress < 8) {
            seekBar.setProgress(8);
          }
          bind.cardLengthText.setText("卡密长度:" + seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
      });
    }).SetOnChildClickListener((view1, dialog) -> {
      DialogCreateVerifyCardBinding bind = DialogCreateVerifyCardBinding.bind(dialog.getView());
      // If the count or value field is empty, the handler returns without a message and the dialog
      // stays open.
      if (Objects.requireNonNull(bind.createCount.getText()).toString().isEmpty() || Objects.requireNonNull(bind.value.getText()).toString().isEmpty()) {
        return;
      }
      // Numbers past the int range are held at 100, so they get the over-99 messages below.
      int create_count = new BigInteger(Objects.requireNonNull(bind.createCount.getText()).toString()).min(BigInteger.valueOf(100)).intValue();
      int value = new BigInteger(Objects.requireNonNull(bind.value.getText()).toString()).min(BigInteger.valueOf(100)).intValue();
      String mark = Objects.requireNonNull(bind.mark.getText()).toString().trim();
      int card_format = bind.format.getSelectedItemPosition();
      int card_generate_format = bind.generateFormat.getSelectedItemPosition();
      String card_prefix = Objects.requireNonNull(bind.cardPrefix.getText()).toString().trim();
      int card_length = bind.cardLength.getProgress();
      // The checks run in this order. Count "150" is capped to 100 and gets the 99-card limit
      // message. Count 5 with value 150 gets the value-too-large message. Count 0 or a negative
      // value such as "-3" falls to the illegal-data message.
      if (create_count > 99) {
        Toast.makeText(this, "卡密最大可创建99张", Toast.LENGTH_LONG).show();
      } else if (value > 99) {
        Toast.makeText(this, "数值过大", Toast.LENGTH_LONG).show();
      } else if (create_count > 0 && value > 0) {
        AlertDialog loadingDialog = loading();
        // Add operation. Numbers are sent as byte arrays from IntToByteArray, and strings as
        // UTF-8. Mark and prefix are only sent when they are non-empty after trimming.
        RequestManager.getInstance().<Basic>Card(soft.appkey, TcpMessage.optr.Add, null, new HashMap<String, ByteString>() {{
          put("create_count", copyFrom(IntToByteArray(create_count)));
          put("value", copyFrom(IntToByteArray(value)));
          put("type", copyFrom(IntToByteArray(bind.type.getSelectedItemPosition())));
          if (!TextUtils.isEmpty(mark))
            put("mark", copyFromUtf8(mark));
          put("card_format", copyFrom(IntToByteArray(card_format)));
          if (!TextUtils.isEmpty(card_prefix))
            put("card_prefix", copyFromUtf8(card_prefix));
          put("card_length", copyFrom(IntToByteArray(card_length)));
          put("card_generate_format", copyFrom(IntToByteArray(card_generate_format)));
        }}, new TypeRef<Basic>((t, e) -> {
          hide(loadingDialog);
          if (e != null) {
            Toast.makeText(this, String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
          } else {
            // On success, the server message is shown, the dialog closes and onRefresh reloads
            // from offset 0, so the new cards show up.
            if (t.code == 200) {
              Toast.makeText(this, t.msg, Toast.LENGTH_SHORT).show();
              dialog.dismiss();
              onRefresh();
            } else {
              Toast.makeText(this, t.msg, Toast.LENGTH_SHORT).show();
            }
          }
        }) {
        });
      } else {
        Toast.makeText(this, "存在非法数据", Toast.LENGTH_LONG).show();
      }
    }).Show());
    binding.bottomAppBar.setOnMenuItemClickListener(item -> {
      switch (item.getItemId()) {
        case R.id.menu_delete: {
          handlerDelete(soft);
          break;
        }
        case R.id.menu_export: {
          // Export needs at least one loaded row. It only covers rows already paged in, not every
          // card on the server.
          if (adapter.getData().isEmpty()) {
            Toast.makeText(this, "无数据可导出", Toast.LENGTH_SHORT).show();
            break;
          }
          exportCards(soft);
          break;
        }
        case R.id.menu_sort: {
          if (adapter.getData().isEmpty()) {
            Toast.makeText(this, "无数据可排序", Toast.LENGTH_SHORT).show();
            break;
          }
          // Ten choices in ascending and descending pairs. Each case rebuilds every loaded row as
          // a new MutableLiveData around a new entity returning the same card, then setList
          // replaces the adapter data.
          new AlertDialog.Builder(this).setTitle("排序").setSingleChoiceItems(new String[]{"按类型升序", "按类型降序", "按创建时间升序", "按创建时间降序", "按可用状态升序", "按可用状态降序", "按时长(不计算类型)升序", "按时长(不计算类型)降序", "按使用次数升序", "按使用次数降序"}, -1, (dialog, which) -> {
            dialog.dismiss();
            switch (which) {
              case 0: {
                // Ascending by type, using comparingInt on the int type field.
                adapter.setList(adapter.getData().stream().map(MutableLiveData::getValue)
                    .map(ProviderMultiEntity::getValue).sorted(Comparator.comparingInt(card -> card.type))
                    .map(card -> new MutableLiveData<ProviderMultiEntity<CardInfo.data>>(new ProviderMultiEntity<CardInfo.data>() {
                      @Override
                      public CardInfo.data getValue() {
                        return card;
                      }
                    })).collect(Collectors.toList()));
                break;
              }
              case 1: {
                adapter.setList(adapter.getData().stream().map(MutableLiveData::getValue)
                    .map(ProviderMultiEntity::getValue)
                    .sorted(Comparator.<CardInfo.data>comparingInt((CardInfo.data d) -> d.type).reversed())
                    .map(card -> new MutableLiveData<ProviderMultiEntity<CardInfo.data>>(new ProviderMultiEntity<CardInfo.data>() {
                      @Override
                      public CardInfo.data getValue() {
                        return card;
                      }
                    })).collect(Collectors.toList()));
                break;
              }
              case 2: {
                // By creation time as a long. Descending order in case 3 is the same comparator
                // reversed.
                adapter.setList(adapter.getData().stream().map(MutableLiveData::getValue)
                    .map(ProviderMultiEntity::getValue)
                    .sorted(Comparator.comparingLong((CardInfo.data d) -> d.createTime))
                    .map(card -> new MutableLiveData<ProviderMultiEntity<CardInfo.data>>(new ProviderMultiEntity<CardInfo.data>() {
                      @Override
                      public CardInfo.data getValue() {
                        return card;
                      }
                    })).collect(Collectors.toList()));
                break;
              }
              case 3: {
                adapter.setList(adapter.getData().stream().map(MutableLiveData::getValue)
                    .map(ProviderMultiEntity::getValue)
                    .sorted(Comparator.<CardInfo.data>comparingLong((CardInfo.data d) -> d.createTime).reversed())
                    .map(card -> new MutableLiveData<ProviderMultiEntity<CardInfo.data>>(new ProviderMultiEntity<CardInfo.data>() {
                      @Override
                      public CardInfo.data getValue() {
                        return card;
                      }
                    })).collect(Collectors.toList()));
                break;
              }
              case 4: {
                // Boolean natural order puts false before true, so frozen cards come first here
                // and usable cards come first in case 5.
                adapter.setList(adapter.getData().stream().map(MutableLiveData::getValue)
                    .map(ProviderMultiEntity::getValue)
                    .sorted(Comparator.comparing((CardInfo.data d) -> d.usable))
                    .map(card -> new MutableLiveData<ProviderMultiEntity<CardInfo.data>>(new ProviderMultiEntity<CardInfo.data>() {
                      @Override
                      public CardInfo.data getValue() {
                        return card;
                      }
                    })).collect(Collectors.toList()));
                break;
              }
              case 5: {
                adapter.setList(adapter.getData().stream().map(MutableLiveData::getValue)
                    .map(ProviderMultiEntity::getValue)
                    .sorted(Comparator.<CardInfo.data,Boolean>comparing((CardInfo.data d) -> d.usable).reversed())
                    .map(card -> new MutableLiveData<ProviderMultiEntity<CardInfo.data>>(new ProviderMultiEntity<CardInfo.data>() {
                      @Override
                      public CardInfo.data getValue() {
                        return card;
                      }
                    })).collect(Collectors.toList()));
                break;
              }
              case 6: {
                // By value alone. A 30-minute card sorts before a 2-year card, because the unit
                // from type is ignored, as the menu text says.
                adapter.setList(adapter.getData().stream().map(MutableLiveData::getValue)
                    .map(ProviderMultiEntity::getValue).sorted(Comparator.comparing(card -> card.value))
                    .map(card -> new MutableLiveData<ProviderMultiEntity<CardInfo.data>>(new ProviderMultiEntity<CardInfo.data>() {
                      @Override
                      public CardInfo.data getValue() {
                        return card;
                      }
                    })).collect(Collectors.toList()));
                break;
              }
              case 7: {
                adapter.setList(adapter.getData().stream().map(MutableLiveData::getValue)
                    .map(ProviderMultiEntity::getValue).sorted(Comparator.<CardInfo.data,Integer>comparing((CardInfo.data d) -> d.value).reversed())
                    .map(card -> new MutableLiveData<ProviderMultiEntity<CardInfo.data>>(new ProviderMultiEntity<CardInfo.data>() {
                      @Override
                      public CardInfo.data getValue() {
                        return card;
                      }
                    })).collect(Collectors.toList()));
                break;
              }
              case 8: {
                // useCount is a boxed number. intValue() is widened to long for comparingLong.
                adapter.setList(adapter.getData().stream().map(MutableLiveData::getValue)
                    .map(ProviderMultiEntity::getValue).sorted(Comparator.comparingLong(card -> card.useCount.intValue()))
                    .map(card -> new MutableLiveData<ProviderMultiEntity<CardInfo.data>>(new ProviderMultiEntity<CardInfo.data>() {
                      @Override
                      public CardInfo.data getValue() {
                        return card;
                      }
                    })).collect(Collectors.toList()));
                break;
              }
              case 9: {
                adapter.setList(adapter.getData().stream().map(MutableLiveData::getValue)
                    .map(ProviderMultiEntity::getValue)
                    .sorted(Comparator.<CardInfo.data>comparingLong((CardInfo.data d) -> d.useCount.intValue()).reversed())
                    .map(card -> new MutableLiveData<ProviderMultiEntity<CardInfo.data>>(new ProviderMultiEntity<CardInfo.data>() {
                      @Override
                      public CardInfo.data getValue() {
                        return card;
                      }
                    })).collect(Collectors.toList()));
                break;
              }
            }
            // The selection moves to the new entries of its cards, so it keeps matching the rows.
            provider.getMultiple().replaceAll(selected -> adapter.getData().stream()
                .filter(row -> row.getValue().getValue().card.equals(selected.getValue().getValue().card)).findFirst().orElse(selected));
          }).setPositiveButton("取消", null).show();
          break;
        }
      }
      return true;
    });
    // The navigation button opens a search dialog. The text is lowercased before sending, and an
    // empty text does nothing.
    binding.bottomAppBar.setNavigationOnClickListener(view -> new RoundCornerDialog(this).AddHeader(R.layout.dialog_header).SetView(R.layout.dialog_search).AddChildClickViewIds(R.id.search).SetHint(R.id.search_text, "过滤的信息(支持卡密/机器码/备注/类型/面值)").SetOnChildClickListener((view1, dialog) -> {
      DialogSearchBinding bind = DialogSearchBinding.bind(dialog.getView());
      String searchText = Objects.requireNonNull(bind.searchText.getText()).toString().toLowerCase();
      if (!TextUtils.isEmpty(searchText)) {
        // Rows and selection are cleared before the request. A failed search therefore leaves an
        // empty list until the next refresh.
        ClearData();
        AlertDialog loadingDialog = loading();
        RequestManager.getInstance().<CardInfo>Card(soft.appkey, TcpMessage.optr.Get, null, new HashMap<String, ByteString>() {{
          put("search", copyFromUtf8(searchText));
        }}, new TypeRef<CardInfo>((t, e) -> {
          hide(loadingDialog);
          if (e != null) {
            Toast.makeText(this, String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
          } else {
            if (t.code == 200) {
              List<MutableLiveData<ProviderMultiEntity<CardInfo.data>>> cards = new ArrayList<>();
              for (CardInfo.data datum : t.data) {
                cards.add(new MutableLiveData<>(new ProviderMultiEntity<CardInfo.data>() {
                  @Override
                  public CardInfo.data getValue() {
                    return datum;
                  }
                }));
              }
              // Search results replace the list, and load-more is switched off so paging does not
              // append unfiltered pages below them. ClearData turns it back on at the next
              // refresh.
              adapter.addData(cards);
              adapter.getLoadMoreModule().setEnableLoadMore(false);
              dialog.dismiss();
            } else {
              Toast.makeText(this, t.msg, Toast.LENGTH_SHORT).show();
            }
          }
        }) {
        });
      }
    }).Show());
    // Links the swipe callback to multi-select: it toggles the delete item, the select items and
    // pull-to-refresh together.
    callback.setCallback(this::setMultiple);
    AlertDialog loadingDialog = loading();
    // The first load starts at offset 0 with pages of 10, the same values ClearData restores.
    viewModel.setOffset(0);
    viewModel.setLimit(10);
    viewModel.getValue(value -> {
      setSubTitle(viewModel.getTotal());
      adapter.addData(value);
      // Load-more is registered only after the first page arrives, so it cannot fire on an empty
      // adapter before the initial data is in.
      EnableLoadMore();
      hide(loadingDialog);
    });
  }

  /**
   * Writes the chosen subset of loaded cards to a text file in the external storage root, one line
   * per card with code, type name, value, status and mark.
   */
  private void exportCards(SoftInfo.data soft) {
    new AlertDialog.Builder(this).setTitle("数据导出").setSingleChoiceItems(new String[]{"导出所有卡密", "导出所有未激活卡密", "导出所有到期卡密", "导出类型为分钟未激活的卡密", "导出类型为小时未激活的卡密", "导出类型为天未激活的卡密", "导出类型为周未激活的卡密", "导出类型为月未激活的卡密", "导出类型为年未激活的卡密"}, -1, (dialog, which) -> {
      dialog.dismiss();
      // The name uses the software name and the local time in hours, minutes and seconds. For
      // example, software "Demo" at 14:05:09 gives "Demo_卡密_14_05_09.txt". A second export in the
      // same second writes to the same name.
      File file = new File(Environment.getExternalStorageDirectory(), String.format("%s_卡密_%s.txt", soft.name, new SimpleDateFormat("HH_mm_ss").format(new Date())));
      try (FileWriter writer = new FileWriter(file)) {
        // Lines are collected first and written in one call. Any exception from creating, writing
        // or closing the file shows a toast instead of the success dialog.
        StringBuffer output = new StringBuffer();
        switch (which) {
          case 0: { //导出所有卡密
            adapter.getData().stream().map(MutableLiveData::getValue)
                .map(ProviderMultiEntity::getValue)
                .forEach(card -> output.append(String.format("卡密:%s 类型:%s 面值:%d 状态:%s 备注:%s\n",
                    card.card, SingleCardType.getDisplayName(card.type),
                    card.value, (calcCardExpire(card) ? "已到期" : (card.usable ? "可用" : "冻结")), card.mark)));
            break;
          }
          case 1: { //导出所有未激活卡密
            adapter.getData().stream().map(MutableLiveData::getValue)
                .map(ProviderMultiEntity::getValue)
                .filter(data -> data.expireTime == 0)
                .forEach(card -> output.append(String.format("卡密:%s 类型:%s 面值:%d 状态:%s 备注:%s\n",
                    card.card, SingleCardType.getDisplayName(card.type),
                    card.value, (card.usable ? "可用" : "冻结"), card.mark)));
            break;
          }
          case 2: { //导出所有到期卡密
            adapter.getData().stream().map(MutableLiveData::getValue)
                .map(ProviderMultiEntity::getValue)
                .filter(this::calcCardExpire)
                .forEach(card -> output.append(String.format("卡密:%s 类型:%s 面值:%d 状态:%s 备注:%s\n",
                    card.card, SingleCardType.getDisplayName(card.type),
                    card.value, "已到期", card.mark)));
            break;
          }
          case 3: { //导出类型为分钟未激活的卡密
            adapter.getData().stream().map(MutableLiveData::getValue)
                .map(ProviderMultiEntity::getValue)
                .filter(data -> data.type == 0 && data.expireTime == 0)
                .forEach(card -> output.append(String.format("卡密:%s 类型:%s 面值:%d 状态:%s 备注:%s\n",
                    card.card, SingleCardType.getDisplayName(card.type),
                    card.value, (calcCardExpire(card) ? "已到期" : (card.usable ? "可用" : "冻结")), card.mark)));
            break;
          }
          case 4: { //导出类型为小时未激活的卡密
            adapter.getData().stream().map(MutableLiveData::getValue)
                .map(ProviderMultiEntity::getValue)
                .filter(data -> data.type == 1 && data.expireTime == 0)
                .forEach(card -> output.append(String.format("卡密:%s 类型:%s 面值:%d 状态:%s 备注:%s\n",
                    card.card, SingleCardType.getDisplayName(card.type),
                    card.value, (calcCardExpire(card) ? "已到期" : (card.usable ? "可用" : "冻结")), card.mark)));
            break;
          }
          case 5: { //导出类型为天未激活的卡密
            adapter.getData().stream().map(MutableLiveData::getValue)
                .map(ProviderMultiEntity::getValue)
                .filter(data -> data.type == 2 && data.expireTime == 0)
                .forEach(card -> output.append(String.format("卡密:%s 类型:%s 面值:%d 状态:%s 备注:%s\n",
                    card.card, SingleCardType.getDisplayName(card.type),
                    card.value, (calcCardExpire(card) ? "已到期" : (card.usable ? "可用" : "冻结")), card.mark)));
            break;
          }
          case 6: { //导出类型为周未激活的卡密
            adapter.getData().stream().map(MutableLiveData::getValue)
                .map(ProviderMultiEntity::getValue)
                .filter(data -> data.type == 3 && data.expireTime == 0)
                .forEach(card -> output.append(String.format("卡密:%s 类型:%s 面值:%d 状态:%s 备注:%s\n",
                    card.card, SingleCardType.getDisplayName(card.type),
                    card.value, (calcCardExpire(card) ? "已到期" : (card.usable ? "可用" : "冻结")), card.mark)));
            break;
          }
          case 7: { //导出类型为月未激活的卡密
            adapter.getData().stream().map(MutableLiveData::getValue)
                .map(ProviderMultiEntity::getValue)
                .filter(data -> data.type == 4 && data.expireTime == 0)
                .forEach(card -> output.append(String.format("卡密:%s 类型:%s 面值:%d 状态:%s 备注:%s\n",
                    card.card, SingleCardType.getDisplayName(card.type),
                    card.value, (calcCardExpire(card) ? "已到期" : (card.usable ? "可用" : "冻结")), card.mark)));
            break;
          }
          case 8: { //导出类型为年未激活的卡密
            adapter.getData().stream().map(MutableLiveData::getValue)
                .map(ProviderMultiEntity::getValue)
                .filter(data -> data.type == 5 && data.expireTime == 0)
                .forEach(card -> output.append(String.format("卡密:%s 类型:%s 面值:%d 状态:%s 备注:%s\n",
                    card.card, SingleCardType.getDisplayName(card.type),
                    card.value, (calcCardExpire(card) ? "已到期" : (card.usable ? "可用" : "冻结")), card.mark)));
            break;
          }
        }
        writer.write(output.toString());
        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_tips).setMessage(String.format("导出成功\n路径:%s", file.getAbsolutePath())).setPositiveButton(R.string.dialog_cancel, null).show();
      } catch (Exception e) {
        Toast.makeText(this, String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
      }
    }).setPositiveButton("取消", null).show();
  }

  /**
   * Toggles the UI for multi-select. Pull-to-refresh is turned off while it is on, because a
   * refresh runs ClearData, which would drop the selection.
   */
  private void setMultiple(boolean multiple) {
    binding.bottomAppBar.getMenu().findItem(R.id.menu_delete).setVisible(multiple);
    binding.refresh.setEnabled(!multiple);
    if (multiple && menu != null) {
      menu.findItem(R.id.menu_select_all).setVisible(true);
      menu.findItem(R.id.menu_select_inverse).setVisible(true);
    } else {
      if (menu != null) {
        menu.findItem(R.id.menu_select_all).setVisible(false);
        menu.findItem(R.id.menu_select_inverse).setVisible(false);
      }
    }
  }

  /**
   * Batch delete over the selected rows. It stops with a toast if nothing is loaded or nothing is
   * selected, and otherwise lets the user narrow the selection by status or type.
   */
  private void handlerDelete(SoftInfo.data soft) {
    if (adapter.getData().isEmpty()) {
      Toast.makeText(this, "无数据可删除", Toast.LENGTH_SHORT).show();
      return;
    } else if (provider.getMultiple().isEmpty()) {
      Toast.makeText(this, "请先选择要删除的数据", Toast.LENGTH_SHORT).show();
      return;
    }
    new AlertDialog.Builder(this).setTitle("批量数据删除").setSingleChoiceItems(new String[]{"删除选中所有卡密", "删除选中所有未激活卡密", "删除选中所有到期卡密", "删除选中类型为分钟未激活的卡密", "删除选中类型为小时未激活的卡密", "删除选中类型为天未激活的卡密", "删除选中类型为周未激活的卡密", "删除选中类型为月未激活的卡密", "删除选中类型为年未激活的卡密"}, -1, (dialog, which) -> {
      dialog.dismiss();
      // The progress indicator stays indeterminate until the response arrives, and it is hidden on
      // both success and failure.
      progress.showProgrees(this, "正在批量删除卡密");
      progress.setIndeterminate(true);
      List<MutableLiveData<ProviderMultiEntity<CardInfo.data>>> cards = new ArrayList<>();
      switch (which) {
        case 0: //删除选中所有卡密
          cards.addAll(provider.getMultiple());
          break;
        case 1: { //删除选中所有未激活卡密
          cards.addAll(provider.getMultiple().stream().filter(data -> data.getValue().getValue().expireTime == 0).collect(Collectors.toList()));
          break;
        }
        case 2: { //删除选中所有到期卡密
          // Expired here means an expireTime that is set and earlier than now. This differs from
          // export, which uses calcCardExpire.
          cards.addAll(provider.getMultiple().stream().filter(data -> data.getValue().getValue().expireTime > 0 && data.getValue().getValue().expireTime < System.currentTimeMillis()).collect(Collectors.toList()));
          break;
        }
        case 3: { //删除选中类型为分钟未激活的卡密
          cards.addAll(provider.getMultiple().stream().filter(data -> (data.getValue().getValue().type == 0 && data.getValue().getValue().expireTime == 0)).collect(Collectors.toList()));
          break;
        }
        case 4: { //删除选中类型为小时未激活的卡密
          cards.addAll(provider.getMultiple().stream().filter(data -> (data.getValue().getValue().type == 1 && data.getValue().getValue().expireTime == 0)).collect(Collectors.toList()));
          break;
        }
        case 5: { //删除选中类型为天未激活的卡密
          cards.addAll(provider.getMultiple().stream().filter(data -> (data.getValue().getValue().type == 2 && data.getValue().getValue().expireTime == 0)).collect(Collectors.toList()));
          break;
        }
        case 6: { //删除选中类型为周未激活的卡密
          cards.addAll(provider.getMultiple().stream().filter(data -> (data.getValue().getValue().type == 3 && data.getValue().getValue().expireTime == 0)).collect(Collectors.toList()));
          break;
        }
        case 7: { //删除选中类型为月未激活的卡密
          cards.addAll(provider.getMultiple().stream().filter(data -> (data.getValue().getValue().type == 4 && data.getValue().getValue().expireTime == 0)).collect(Collectors.toList()));
          break;
        }
        case 8: { //删除选中类型为年未激活的卡密
          cards.addAll(provider.getMultiple().stream().filter(data -> (data.getValue().getValue().type == 5 && data.getValue().getValue().expireTime == 0)).collect(Collectors.toList()));
          break;
        }
      }
      StringBuffer buffer = new StringBuffer();
      // Codes are joined with a trailing comma. Selected cards A and B are sent as "A,B,".
      cards.forEach(data -> buffer.append(Objects.requireNonNull(data.getValue()).getValue().card).append(","));
      RequestManager.getInstance().<Basic>Card(soft.appkey, TcpMessage.optr.Del, null, new HashMap<String, ByteString>() {{
        put("cards", copyFromUtf8(buffer.toString()));
      }}, new TypeRef<Basic>((t, e) -> {
        progress.hide();
        if (e != null) {
          Toast.makeText(this, String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
        } else {
          if (t.code == 200) {
            // On success, each deleted row leaves both the adapter and the selection. When no rows
            // remain, multi-select is switched off. On failure, rows and selection are left as
            // they were.
            cards.forEach(adapter::remove);
            provider.getMultiple().removeAll(cards);
            if (adapter.getData().isEmpty()) {
              provider.setMultiple(false);
              setMultiple(false);
            }
          } else {
            Toast.makeText(this, t.msg, Toast.LENGTH_SHORT).show();
          }
        }
      }) {
      });
    }).setPositiveButton("取消", null).show();
  }


  /**
   * Clears everything and loads the first page again. The refresh spinner stops and load-more is
   * re-registered once that page arrives.
   */
  @Override
  public void onRefresh() {
    ClearData();
    viewModel.getValue(value -> {
      setSubTitle(viewModel.getTotal());
      adapter.addData(value);
      binding.refresh.setRefreshing(false);
      EnableLoadMore();
    });
  }

  /**
   * Leaves multi-select before clearing the selected list and the rows. It then re-enables
   * load-more, which a search or an exhausted list may have turned off, and resets paging to
   * offset 0 with limit 10.
   */
  private void ClearData() {
    provider.setMultiple(false);
    setMultiple(false);
    provider.getMultiple().clear();
    adapter.getLoadMoreModule().setEnableLoadMore(true);
    adapter.getData().clear();
    adapter.notifyDataSetChanged();
    viewModel.setOffset(0);
    viewModel.setLimit(10);
  }

  /**
   * The subtitle shows total, then the view model's current offset. For example, total 35 at
   * offset 10 reads "卡密 35 / 10".
   */
  private void setSubTitle(int total) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setSubtitle(String.format("卡密 %d / %d", total, viewModel.getOffset()));
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.single_menu, menu);
    // Saved for setMultiple, which shows or hides the select-all and invert items.
    this.menu = menu;
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // For each loaded position, a visible unchecked check box is simply checked. Otherwise, for
      // a row with no view to hand or one already checked, the row is added to the selection if
      // its card code is not there yet, and the row is redrawn.
      case R.id.menu_select_all: {
        for (int i = 0; i < adapter.getData().size(); i++) {
          CheckBox checkBox = (CheckBox) adapter.getViewByPosition(i, R.id.check_box);
          if (checkBox != null && !checkBox.isChecked()) {
            checkBox.setChecked(true);
          } else {
            MutableLiveData<ProviderMultiEntity<CardInfo.data>> data = adapter.getItem(i);
            if (!provider.contains(data.getValue().getValue().card)) {
              provider.getMultiple().add(adapter.getItem(i));
            }
            adapter.notifyItemChanged(i);
          }
        }
        break;
      }
      case R.id.menu_select_inverse: {
        for (int i = 0; i < adapter.getData().size(); i++) {
          CheckBox checkBox = (CheckBox) adapter.getViewByPosition(i, R.id.check_box);
          // A visible check box is flipped. Otherwise, selection membership is flipped by card
          // code and the row is redrawn so it matches when bound.
          if (checkBox != null) {
            checkBox.setChecked(!checkBox.isChecked());
          } else {
            MutableLiveData<ProviderMultiEntity<CardInfo.data>> data = adapter.getItem(i);
            if (provider.contains(data.getValue().getValue().card)) {
              provider.getMultiple().remove(data);
            } else {
              provider.getMultiple().add(data);
            }
            adapter.notifyItemChanged(i);
          }
        }
        break;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * A card counts as expired when now is past its end time. The end time is useTime, or now for an
   * unused card, plus value units of the card's type. For example, type 2 with value 3, used at
   * some time T, ends at T plus 3 days.
   */
  private boolean calcCardExpire(CardInfo.data card) {
    Calendar calendar = Calendar.getInstance();
    // Arithmetic runs in UTC, so day and month steps do not shift with local daylight changes.
    // Adding one month to January 31 gives the last day of February.
    calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
    // For a card with no use, the base is the current time. Its end time is then now plus its
    // duration, so for any positive value it does not count as expired.
    if (card.useCount > 0) {
      calendar.setTime(new Date(card.useTime));
    } else {
      calendar.setTime(new Date(System.currentTimeMillis()));
    }
    // A type outside 0 to 5 adds nothing, so the end time equals the base time.
    switch (card.type) {
      case 0: {
        calendar.add(Calendar.MINUTE, card.value);
        break;
      }
      case 1: {
        calendar.add(Calendar.HOUR_OF_DAY, card.value);
        break;
      }
      case 2: {
        calendar.add(Calendar.DATE, card.value);
        break;
      }
      case 3: {
        calendar.add(Calendar.WEEK_OF_YEAR, card.value);
        break;
      }
      case 4: {
        calendar.add(Calendar.MONTH, card.value);
        break;
      }
      case 5: {
        calendar.add(Calendar.YEAR, card.value);
        break;
      }
    }

    Date end = calendar.getTime();
    return System.currentTimeMillis() > end.getTime();
  }
}
