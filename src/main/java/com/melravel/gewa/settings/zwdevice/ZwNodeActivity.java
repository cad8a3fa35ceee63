/*
 * Runs one Z-Wave network change with the box. onCreate registers on the event bus, takes a fresh
 * callback id and posts an add, remove or remove-failed request. onAbEvent matches incoming
 * packages to that request and calls end() with the node id or with none. end() posts a stop for
 * add and remove, sets the result and finishes. If the screen closes first, onDestroy posts the
 * stop instead.
 */
package com.melravel.gewa.settings.zwdevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.abiliabox.eventbus.IncomingEventBus;
import com.melravel.gewa.abiliabox.zwave.ZwAddNodeToNetwork;
import com.melravel.gewa.abiliabox.zwave.ZwDevice;
import com.melravel.gewa.abiliabox.zwave.ZwRemoveFailedNode;
import com.melravel.gewa.abiliabox.zwave.ZwRemoveNodeFromNetwork;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Adds a node to the box's Z-Wave network (storing it on the given device, or as a new device),
 * removes one, or removes a failed one, and returns the node id in EXTRA_NODE_ID. Adding and
 * removing wait for the user to press the device's button.
 */
public class ZwNodeActivity extends AppCompatActivity implements IncomingEventBus.EventListener {

    /**
     * Read as a byte in remove-failed mode, and returned as an int in the result.
     */
    public static final String EXTRA_NODE_ID = "com.melravel.gewa.settings.zwdevice.NODE_ID";
    private static final String EXTRA_MODE = "com.melravel.gewa.settings.zwdevice.MODE";
    private static final String EXTRA_DEVICE_ID = "com.melravel.gewa.settings.zwdevice.DEVICE_ID";
    /**
     * A missing mode extra means adding.
     */
    private static final int MODE_ADD = 0;
    private static final int MODE_REMOVE = 1;
    private static final int MODE_REMOVE_FAILED = 2;

    private final BroadcastEventBus mBus = new BroadcastEventBus();
    private int mMode;
    /**
     * This screen's callback id. Add and remove replies with another id belong to some other
     * request and are ignored.
     */
    private byte mFuncId;
    /**
     * True from the request until end(); onDestroy sends a stop only while it is true.
     */
    private boolean mRunning;
    /**
     * The adding report, which carries the node's types and command classes. It is kept until the
     * done report, which saves it.
     */
    private ZwAddNodeToNetwork mAdded;

    /**
     * Adds a node; deviceId 0 makes a new device of it.
     */
    public static Intent createAddIntent(Context context, int deviceId) {
        return new Intent(context, ZwNodeActivity.class).putExtra(EXTRA_MODE, MODE_ADD).putExtra(EXTRA_DEVICE_ID, deviceId);
    }

    public static Intent createRemoveIntent(Context context) {
        return new Intent(context, ZwNodeActivity.class).putExtra(EXTRA_MODE, MODE_REMOVE);
    }

    public static Intent createRemoveFailedIntent(Context context, byte node) {
        return new Intent(context, ZwNodeActivity.class).putExtra(EXTRA_MODE, MODE_REMOVE_FAILED).putExtra(EXTRA_NODE_ID, node);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_ADD);
        final TextView text = new TextView(this);
        text.setText(mMode == MODE_ADD ? R.string.zw_add_node_text
                : mMode == MODE_REMOVE ? R.string.zw_remove_node_text : R.string.zw_remove_failed_node_text);
        setContentView(text);
        // Registered before the request is posted, so no reply can arrive before the listener
        // exists.
        mBus.register(this, EventType.IncomingZwavePackage);
        mFuncId = ZwFuncIdUtil.getNextFuncId();
        mRunning = true;
        if (mMode == MODE_ADD) {
            mBus.postAbEvent(EventType.OutgoingZwavePackage, ZwAddNodeToNetwork.Companion.createAddRequest(mFuncId));
        } else if (mMode == MODE_REMOVE) {
            mBus.postAbEvent(EventType.OutgoingZwavePackage, ZwRemoveNodeFromNetwork.Companion.createRemoveRequest(mFuncId));
        } else {
            mBus.postAbEvent(EventType.OutgoingZwavePackage,
                    ZwRemoveFailedNode.Companion.createRequest(getIntent().getByteExtra(EXTRA_NODE_ID, (byte) 0), mFuncId));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before the end: the controller stops adding or removing.
        if (mRunning && mMode == MODE_ADD) {
            // Stops use callback id 0, so the controller sends no reply to them; remove-failed
            // needs no stop.
            mBus.postAbEvent(EventType.OutgoingZwavePackage, ZwAddNodeToNetwork.Companion.createStopRequest((byte) 0));
        } else if (mRunning && mMode == MODE_REMOVE) {
            mBus.postAbEvent(EventType.OutgoingZwavePackage, ZwRemoveNodeFromNetwork.Companion.createStopRequest((byte) 0));
        }
        // Unregistered last, after the stop has been posted.
        mBus.unregister();
    }

    @Override
    public void onAbEvent(EventType type, Serializable data) {
        if (data instanceof ZwAddNodeToNetwork && ((ZwAddNodeToNetwork) data).getFuncId() == mFuncId) {
            final ZwAddNodeToNetwork add = (ZwAddNodeToNetwork) data;
            // A done report that comes before any adding report is ignored, and the screen keeps
            // waiting; other statuses are ignored too.
            if (add.isAddingSlaveOrController()) {
                mAdded = add;
            } else if (add.isNodeAddDone() && mAdded != null) {
                saveDevice(mAdded);
                end(mAdded.getNodeId());
            } else if (add.isNodeAddFailed()) {
                end(null);
            }
        } else if (data instanceof ZwRemoveNodeFromNetwork && ((ZwRemoveNodeFromNetwork) data).getFuncId() == mFuncId) {
            final ZwRemoveNodeFromNetwork remove = (ZwRemoveNodeFromNetwork) data;
            if (remove.isDone()) {
                end(remove.getNodeId());
            } else if (remove.isFailed()) {
                end(null);
            }
        } else if (data instanceof ZwRemoveFailedNode) {
            final ZwRemoveFailedNode remove = (ZwRemoveFailedNode) data;
            if (remove.isRemoved()) {
                // Reports the node id from the intent, which is the node it was asked to remove.
                end(getIntent().getByteExtra(EXTRA_NODE_ID, (byte) 0));
            } else if (remove.isRefused()) {
                end(null);
            }
        }
    }

    private void saveDevice(ZwAddNodeToNetwork added) {
        // Device id 0, the default, finds no stored device here, so the node becomes a new device.
        // With devices 1 and 3 stored, it gets id 4 and a title built from 4.
        ZwDevice device = ZwDeviceHandler.INSTANCE.getDevice(getIntent().getIntExtra(EXTRA_DEVICE_ID, 0));
        if (device == null) {
            final int id = ZwDeviceHandler.INSTANCE.getNextId();
            device = new ZwDevice(id, getString(R.string.zw_new_device_title, id), (byte) 0, (byte) 0, null,
                    (byte) 0, (byte) 0, false, new ArrayList<>(), 0, new ArrayList<>());
        }
        // Only the node fields are overwritten; an existing device keeps its title and its other
        // values.
        device.setNode(added.getNodeId());
        device.setBasicType(added.getBasicType());
        device.setType(added.getGenericType());
        device.setSpecificType(added.getSpecificType());
        device.setCommandClasses(added.getCommandClasses());
        // Replaces the device with the same id, or appends it, and then writes the whole list
        // back.
        ZwDeviceHandler.INSTANCE.addOrUpdateDevice(device);
    }

    /**
     * Ends with the node, or cancelled without one. An add or remove ends with a stop that asks
     * no callback.
     */
    private void end(Byte node) {
        // Cleared first, so the onDestroy that follows finish() sends no second stop.
        mRunning = false;
        if (mMode == MODE_ADD) {
            mBus.postAbEvent(EventType.OutgoingZwavePackage, ZwAddNodeToNetwork.Companion.createStopRequest((byte) 0));
        } else if (mMode == MODE_REMOVE) {
            mBus.postAbEvent(EventType.OutgoingZwavePackage, ZwRemoveNodeFromNetwork.Companion.createStopRequest((byte) 0));
        }
        // With no node no result is set, so the caller gets RESULT_CANCELED.
        if (node != null) {
            // The cast widens the byte with its sign: a node byte of -1 arrives as the int -1.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_NODE_ID, (int) node));
        }
        finish();
    }
}
