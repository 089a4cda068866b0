/*
 * Lists the user's devices in a sticky-header list split into a pending section and an active
 * section. Each row shows the device serial and, when a vehicle is linked by key, that vehicle's
 * make, model, nickname and image. getDevices runs two refresh requests on an IO thread and joins
 * their results with zip. It hands them on the main thread to populateList, which toggles the
 * empty-state view and the add button and builds a fresh Adapter. The sub field is shared by
 * getDevices and deleteDevice as an in-flight guard, so calls made while a request runs do
 * nothing. Lists reload on view creation, when the fragment is shown again, on swipe-to-refresh,
 * on the local activation_flow_done broadcast, and after a successful delete.
 */
package com.drameza.quavevan.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.dialogs.DeviceTroubleshootDialog;
import com.drameza.quavevan.entities.Device;
import com.drameza.quavevan.entities.VehicleLite;
import com.drameza.quavevan.fragments.base.BaseFragment;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.views.PromptAskActivateKeyView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.zakariya.stickyheaders.SectioningAdapter;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class DevicesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
  @BindView(R.id.fabAdd)
  FloatingActionButton fabAdd;
  /**
   * Non-null only while a load or delete is running. Both callbacks of each request reset it to
   * null before doing anything else. A delete requested during a refresh is therefore dropped, not
   * queued.
   */
  Subscription sub;
  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.layoutNoData)
  PromptAskActivateKeyView relLayoutNoData;
  /**
   * Registered in onCreateView and unregistered in onDestroy; a finished activation flow triggers
   * a reload so the new key shows up.
   */
  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("activation_flow_done")) {
        getDevices();
      }
    }
  };
  Adapter adapter;

  public DevicesFragment() {
    title = "";
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Becoming visible again reloads the list, since a hidden fragment keeps its old view and
    // data.
    if (!hidden) {
      getDevices();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View root = inflater.inflate(R.layout.fragment_devices, container, false);
    ButterKnife.bind(this, root);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("activation_flow_done"));
    // The sticky-header layout manager is needed for the SectioningAdapter's section headers to
    // pin at the top while scrolling.
    recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
    return root;
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
    swipeRefreshLayout.setColorSchemeColors(Color.WHITE);
    swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimaryDark));
    swipeRefreshLayout.setOnRefreshListener(this);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        //Hide fab on scroll down, show it again on scroll up for admins
        if (dy > 0 && fabAdd.getVisibility() == View.VISIBLE) {
          fabAdd.hide();
        } else if (dy < 0 && fabAdd.getVisibility() != View.VISIBLE && UserModel.user().isAdmin()) {
          fabAdd.show();
        }
      }
    });

    getDevices();
  }

  @OnClick(R.id.fabAdd)
  void onActivate() {
    Intent i = new Intent(getActivity(), ActivationActivity.class);
    startActivity(i);
  }

  public void getDevices() {
    // While any request is in flight, including a delete, this returns and the spinner state is
    // left as is.
    if (sub != null) {
      return;
    }

    swipeRefreshLayout.setRefreshing(true);
    // zip pairs the first devices list with the first vehicles list, so both requests must
    // succeed; an error from either goes to onError. toSingle then expects exactly one pair and
    // fails through onError otherwise. The pair travels in a map whose devices and vehicles keys
    // must match the casts in onSuccess.
    sub = Observable.zip(DataModel.getRefreshedDevices(), DataModel.getRefreshedVehiclesLite(), new Func2<List<Device>, List<VehicleLite>, HashMap<String, Object>>() {
      @Override
      public HashMap<String, Object> call(final List<Device> devices, final List<VehicleLite> vehicleLites) {


        return new HashMap<String, Object>() {{
          put("devices", devices);
          put("vehicles", vehicleLites);
        }};
      }
    }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(new SingleSubscriber<HashMap<String, Object>>() {
              @Override
              public void onSuccess(HashMap<String, Object> value) {
                sub = null;
                swipeRefreshLayout.setRefreshing(false);
                populateList((List<Device>) value.get("devices"), (List<VehicleLite>) value.get("vehicles"));
              }

              @Override
              public void onError(Throwable error) {
                sub = null;
                UserModel.handleAuthError(getContext(), error);
                swipeRefreshLayout.setRefreshing(false);
                MsgUtil.showLongToast(getActivity(), error.getMessage());
              }
            });
  }

  private void showTroubleshootingDialog() {
    new DeviceTroubleshootDialog(getActivity()).show();
  }

  public void populateList(List<Device> list, List<VehicleLite> vLite) {

    // With at least one device, the list is shown and the add button follows the admin flag. With
    // none, the list and the button are hidden and the activation prompt view is shown instead.
    if (!ListUtils.isEmpty(list)) {
      swipeRefreshLayout.setVisibility(View.VISIBLE);
      relLayoutNoData.setVisibility(View.GONE);
      if (!UserModel.user().isAdmin()) {
        //Only admins may add devices
        fabAdd.hide();
      } else
        fabAdd.show();
    } else {
      swipeRefreshLayout.setVisibility(View.GONE);
      fabAdd.hide();
      relLayoutNoData.setVisibility(View.VISIBLE);
    }
    // A new adapter is built for every load, so sections are re-split from scratch rather than
    // updated in place.
    adapter = new Adapter(list, vLite);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onRefresh() {
    getDevices();
  }

  /**
   * The dialog is not cancelable by back or outside taps, so the user must answer. Only Yes
   * deletes, and a null obj is ignored.
   */
  public void showDeleteItemDialogForActivatedDevice(final Object obj) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getString(R.string.are_you_sure))
            .setMessage(getString(R.string.do_you_want_to_delete_record))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.yes),
                    (dialog, id) -> {
                      if (obj != null) {
                        deleteDevice((Device) obj);
                      }
                    }
            )
            .setNegativeButton(getString(R.string.no),
                    (dialog, id) -> dialog.cancel());
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Uses the same sub guard as getDevices, so nothing happens while a load or another delete is in
   * progress.
   */
  private void deleteDevice(final Device device) {
    if (sub != null) {
      return;
    }

    swipeRefreshLayout.setRefreshing(true);
    sub = DataModel.deleteDevice(device.getDeviceKey())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(new SingleSubscriber<Void>() {
              @Override
              public void onSuccess(Void value) {
                // Must be nulled before getDevices below; otherwise its guard would see this
                // finished delete and skip the reload.
                sub = null;
                swipeRefreshLayout.setRefreshing(false);
                getDevices();
              }

              @Override
              public void onError(Throwable error) {
                sub = null;
                swipeRefreshLayout.setRefreshing(false);
                UserModel.handleAuthError(getContext(), error);
                MsgUtil.showLongToast(getActivity(), error.getMessage());
              }
            });
  }

  /**
   * Pending keys are not deleted here. The dialog only shows a message formatted with the app
   * name, and OK just closes it.
   */
  private void showDeleteItemDialogForPendingDevice(Object obj) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setMessage(String.format(getString(R.string.pending_key_delete), getString(R.string.prod_app_name)))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok), (dialog, id) -> {
              dialog.cancel();
            });
    AlertDialog alert = builder.create();
    alert.show();
  }

  @Override
  public String getTitle() {
    return getStringRes(R.string.title_activity_devices);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onDestroy() {
    // Undoes the receiver registration from onCreateView and cancels any request still held in
    // sub, so its callbacks do not run against a destroyed fragment.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    RxUtils.unsubscribe(sub);
    super.onDestroy();
  }

  /**
   * One key row.
   */
  class DeviceViewHolder extends SectioningAdapter.ItemViewHolder implements View.OnLongClickListener, View.OnClickListener {
    @BindView(R.id.imgIcon)
    ImageView imgIcon;
    @BindView(R.id.imgIconBackground)
    ImageView imgIconBackground;
    @BindView(R.id.txtQuavevanKey)
    TextView txtQuavevanKey;
    @BindView(R.id.txtVehicleInfo)
    TextView txtVehicleInfo;
    @BindView(R.id.txtVehicleNick)
    TextView txtVehicleNick;

    /**
     * Set on every bind and read by onLongClick to decide which dialog to show.
     */
    Device device;
    Subscription vehicleSub;

    public DeviceViewHolder(ViewGroup parent) {
      super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_device, null, false));
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);
      itemView.setOnLongClickListener(this);
    }

    public void bind(final Device device, final VehicleLite vLite) {
      this.device = device;
      // Holders are recycled across rows, so any subscription from a previous device is cancelled
      // before binding this one.
      RxUtils.unsubscribe(vehicleSub);
      vehicleSub = null;
      txtQuavevanKey.setText(device.getSerial());
      // No linked vehicle: only the serial is shown, with the white-tinted logo centred on its
      // background.
      if (vLite == null) {
        txtVehicleInfo.setVisibility(View.GONE);
        txtVehicleNick.setVisibility(View.GONE);
        imgIcon.setScaleType(ImageView.ScaleType.CENTER);
        imgIcon.setImageDrawable(DrawableUtils.getTintedDrawable(getContext(), R.drawable.ic_quavevan_24dp, Color.WHITE));
        imgIconBackground.setVisibility(View.VISIBLE);
      } else {
        // Make and model are joined with one space only when both are present. Make "A" with model
        // "B" gives "A B". An empty make with model "B" gives "B" without a leading space. Both
        // empty gives an empty string.
        String makeModel = "";
        if (!Utils.isEmpty(vLite.getMakeName())) {
          makeModel += vLite.getMakeName();
        }
        if (!Utils.isEmpty(vLite.getModelName())) {
          if (makeModel.length() > 0) {
            makeModel += " ";
          }
          makeModel += vLite.getModelName();
        }
        // The make/model text goes to txtVehicleNick and the nickname to txtVehicleInfo.
        txtVehicleNick.setText(makeModel);
        txtVehicleInfo.setText(vLite.getNickname());
        txtVehicleInfo.setVisibility(View.VISIBLE);
        txtVehicleNick.setVisibility(View.VISIBLE);
        //Without an image url, show the Quavevan logo
        if (Utils.isEmpty(vLite.getImageUrl())) {
          // Each branch sets scale type and background visibility explicitly, so a recycled row
          // never keeps the previous device's image layout.
          imgIconBackground.setVisibility(View.VISIBLE);
          imgIcon.setScaleType(ImageView.ScaleType.CENTER);
          imgIcon.setImageDrawable(DrawableUtils.getTintedDrawable(getContext(), R.drawable.ic_quavevan_24dp, Color.WHITE));
        } else {
          // The circular-cropped remote image replaces the logo, so the background behind it is
          // hidden and FIT_CENTER scales the image into the icon bounds.
          imgIconBackground.setVisibility(View.GONE);
          imgIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
          Picasso.with(itemView.getContext()).load(vLite.getImageUrl())
                  .transform(new CropCircleTransformation())
                  .into(imgIcon);
        }
      }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
      // Admins long-pressing a pending key get the informational dialog. Every other case,
      // including non-admins on pending keys, gets the delete confirmation. Both paths return true
      // to consume the long press.
      if (UserModel.user().isAdmin() && device.getStatus().equalsIgnoreCase("pending")) {
        showDeleteItemDialogForPendingDevice(device);
        return true;
      }
      showDeleteItemDialogForActivatedDevice(device);
      return true;
    }
  }

  /**
   * Groups devices into sections for the sticky-header list and looks up each row's vehicle at
   * bind time.
   */
  final class Adapter extends SectioningAdapter {
    List<List<Device>> sectionedList;
    List<VehicleLite> vehicles;

    /**
     * Pending devices go to section 0 and all others to section 1. Empty sections are then
     * dropped, index 1 first, so removing it cannot shift index 0. Example: 2 pending and 0 active
     * leave one pending section. 0 pending and 3 active remove index 0, making the active list
     * section 0. No devices gives zero sections.
     */
    Adapter(List<Device> devices, List<VehicleLite> vehicleLites) {
      vehicles = vehicleLites;
      sectionedList = new ArrayList<>();
      sectionedList.add(new ArrayList<>());
      sectionedList.add(new ArrayList<>());
      for (int i = 0; i < devices.size(); i++) {
        if (devices.get(i).getStatus().equalsIgnoreCase("pending")) {
          sectionedList.get(0).add(devices.get(i));
        } else
          sectionedList.get(1).add(devices.get(i));
      }

      if (sectionedList.get(1).isEmpty()) {
        sectionedList.remove(1);
      }
      if (sectionedList.get(0).isEmpty()) {
        sectionedList.remove(0);
      }
    }

    public void onItemChanged(int section, int item, Device device) {
      sectionedList.get(section).set(item, device);
      notifySectionItemChanged(section, item);
    }

    public Device getItem(int section, int item) {
      return sectionedList.get(section).get(item);
    }

    @Override
    public int getNumberOfSections() {
      return sectionedList.size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
      return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
      // No section has a footer, which is why the footer factory below may return null.
      return false;
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
      return sectionedList.get(sectionIndex).size();
    }

    @Override
    public SectioningAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
      return new MyHeaderViewHolder(parent);
    }

    @Override
    public SectioningAdapter.FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
      return null;
    }

    @Override
    public SectioningAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
      return new DeviceViewHolder(parent);
    }

    @Override
    public SectioningAdapter.GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
      // An empty full-width view with wrap-content height serves as the ghost header placeholder
      // the library asks for.
      View v = new View(parent.getContext());
      v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return new SectioningAdapter.GhostHeaderViewHolder(v);
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
      MyHeaderViewHolder mViewHolder = ((MyHeaderViewHolder) viewHolder);
      // Sections are never empty after the constructor, so the header can label itself from the
      // section's first device.
      mViewHolder.bind(sectionedList.get(sectionIndex));
    }

    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
      DeviceViewHolder mViewholder = ((DeviceViewHolder) viewHolder);
      Device device = sectionedList.get(sectionIndex).get(itemIndex);
      VehicleLite vehicleLite = null;
      // Linear scan without early exit: if several vehicles share the key, the last one wins. A
      // device with an empty vehicle key or no match binds with null and shows the logo.
      for (VehicleLite lite : vehicles) {
        if (!TextUtils.isEmpty(device.getVehicleKey()) && device.getVehicleKey().equals(lite.getKey())) {
          vehicleLite = lite;
        }
      }
      mViewholder.bind(sectionedList.get(sectionIndex).get(itemIndex), vehicleLite);
    }
  }

  class MyHeaderViewHolder extends SectioningAdapter.HeaderViewHolder implements View.OnClickListener {

    @BindView(R.id.txtHeader)
    TextView txtHeader;

    public MyHeaderViewHolder(ViewGroup parent) {
      // Inflated against parent without attaching, so the header keeps the layout params from its
      // XML root.
      super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header, parent, false));
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    void bind(List<Device> lsts) {
      // Each section holds devices of one status class, so the first device's status decides the
      // whole section's label.
      if (lsts.get(0).getStatus().equalsIgnoreCase("pending")) {
        txtHeader.setText(R.string.pending_activation);
      } else
        txtHeader.setText(R.string.active_keys);
    }

    @Override
    public void onClick(View v) {
      showTroubleshootingDialog();
    }
  }
}
