/*
 * RecyclerView adapter that shows the native device cache directly. The item count is the cache
 * size, and each bind fetches the device at that position from native code and fills the row
 * through TentacleHelper. No Java list is kept, so rows change only when the activity calls notify
 * methods. A click reports the adapter position together with the identifier saved at bind time,
 * so the listener can check that the row still holds the same device.
 */
package com.garvaren.android.timebar.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.garvaren.android.sdk.swig.TentacleAdvertisement;
import com.garvaren.android.sdk.swig.TentacleDevice;
import com.garvaren.android.sdk.swig.TentacleSdk;
import com.garvaren.android.timebar.R;
import util.TentacleHelper;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    /**
     * Passed to each holder so that row clicks reach it.
     */
    private final OnDeviceClickListener listener;

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set in onBindViewHolder; null until the holder is first bound.
         */
        String identifier;
        ImageView deviceIcon;
        ImageView batteryIcon;
        ImageView rssiIcon;
        ImageView framerateIcon;
        ImageView syncIcon;
        TextView nameView;
        TextView timecodeView;
        OnDeviceClickListener listener;
        Group disappearGroup;

        /**
         * Looks up every row view once, so binding does not search the view tree again.
         */
        DeviceViewHolder(ConstraintLayout itemView, OnDeviceClickListener listener) {
            super(itemView);
            deviceIcon = itemView.findViewById(R.id.bleDeviceIconListItem);
            nameView = itemView.findViewById(R.id.deviceNameTextView);
            timecodeView = itemView.findViewById(R.id.timecodeListTextView);
            batteryIcon = itemView.findViewById(R.id.batteryIcon);
            rssiIcon = itemView.findViewById(R.id.rssiIcon);
            disappearGroup = itemView.findViewById(R.id.disappearElementGroup);
            framerateIcon = itemView.findViewById(R.id.framerateIcon);
            syncIcon = itemView.findViewById(R.id.syncIcon);

            this.listener = listener;
            itemView.setOnClickListener(this::onClick);
        }

        private void onClick(View view) {
            // getAdapterPosition can be NO_POSITION while the row is being removed, and the
            // listener has to handle that.
            listener.onDeviceClick(this.getAdapterPosition(), identifier);
        }
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(int position, String identifier);
    }

    DeviceListAdapter(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        // If any of these three views is missing, the bind does nothing and a recycled row keeps
        // its earlier content.
        if(holder.deviceIcon != null && holder.nameView != null && holder.timecodeView != null) {
            // Each bind creates an owning wrapper around a cache entry, released once the row is
            // bound.
            TentacleDevice device = TentacleSdk.getCachedDevice(position);

            // Borrowed wrapper that reads memory owned by device; every use comes before
            // device.release at the end of this method.
            TentacleAdvertisement advertisement = device.getAdvertisement();

            holder.identifier = advertisement.getIdentifier();
            holder.nameView.setText(TentacleHelper.getDeviceName(advertisement));
            holder.deviceIcon.setImageResource(TentacleHelper.getDeviceIconRes(advertisement));
            holder.batteryIcon.setImageResource(TentacleHelper.getBatteryIconRes(device));
            holder.rssiIcon.setImageResource(TentacleHelper.getRssiIconRes(device));
            holder.framerateIcon.setImageResource(TentacleHelper.getFramerateIconRes(advertisement));
            holder.syncIcon.setImageResource(TentacleHelper.getSyncIconRes(advertisement));
            // Both branches set both properties because holders are recycled; a row would
            // otherwise keep the enabled state and visibility of the device bound to it before.
            if(TentacleHelper.isDisappeared(device)) {
                holder.timecodeView.setEnabled(false);
                holder.disappearGroup.setVisibility(View.GONE);
            } else {
                holder.timecodeView.setEnabled(true);
                holder.disappearGroup.setVisibility(View.VISIBLE);
            }

            // When the remote is off, no timecode is computed and a fixed string is shown instead.
            boolean isFirmwarePresent = !TentacleHelper.isRemoteOff(device.getAdvertisement());
            if(isFirmwarePresent) {
                holder.timecodeView.setText(TentacleHelper.getTimecodeText(device));
            } else {
                holder.timecodeView.setText(R.string.list_view_device_item_remote_off);
            }
            // Frees the owning wrapper from getCachedDevice; the advertisement wrappers borrowed
            // from it must not be used after this.
            device.release();
        }
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout deviceItemView = (ConstraintLayout) inflater.inflate(R.layout.device_list_item, parent, false);
        return new DeviceViewHolder(deviceItemView, this.listener);
    }

    @Override
    public int getItemCount() {
        // Asked of native code on every call, so the count follows the cache without a local copy.
        return TentacleSdk.getCachedDeviceCount();
    }
}
