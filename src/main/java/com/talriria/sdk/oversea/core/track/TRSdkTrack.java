/*
 * Resolves channel names from the core's TRACK registry. It then builds, initialises and caches
 * one component per name, and forwards each event with the core's activity as context.
 */
package com.talriria.sdk.oversea.core.track;

import com.talriria.sdk.oversea.core.channel.TLComponentFactory;
import com.talriria.sdk.oversea.core.channel.TRChannelType;
import com.talriria.sdk.oversea.core.core.TSdkCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends an event to the "TRACK" component of one channel, or of every registered channel for
 * AllChannel. A channel without a TRACK component is skipped. Each component is built once (the
 * factory makes a new object per call) and initialised with the SDK's activity, so it keeps its
 * SDK handle between events.
 */
public class TRSdkTrack {
    private static TRSdkTrack instance;
    /**
     * Cache keyed by channel name; entries are never removed.
     */
    private final Map<String, TRAbsTrack> tracks = new HashMap<>();

    private TRSdkTrack() {
    }

    public static TRSdkTrack getInstance() {
        synchronized (TRSdkTrack.class) {
            if (instance == null) {
                instance = new TRSdkTrack();
            }
            return instance;
        }
    }

    public void eventTracking(TRChannelType channel, String eventName, Map<String, Object> params) {
        TSdkCore core = TSdkCore.getInstance();
        List<String> names = new ArrayList<>();
        if (channel == TRChannelType.AllChannel) {
            // Every name registered with a TRACK component is targeted.
            names.addAll(core.getComponents("TRACK").keySet());
        } else if (core.hasComponent(channel.getChannle(), "TRACK")) {
            names.add(channel.getChannle());
        }
        for (String name : names) {
            TRAbsTrack track = getTrack(name);
            // A failed build is not cached, so getTrack tries it again on the next event.
            if (track != null) {
                track.eventTracking(core.activity, eventName, params);
            }
        }
    }

    /**
     * synchronized, so two threads asking for the same channel do not build and init it twice.
     */
    private synchronized TRAbsTrack getTrack(String channel) {
        TRAbsTrack track = tracks.get(channel);
        if (track == null) {
            track = (TRAbsTrack) TLComponentFactory.createComponent(channel, "TRACK");
            if (track != null) {
                // init gets the activity current at first use; later events read core.activity
                // again.
                track.init(TSdkCore.getInstance().activity);
                tracks.put(channel, track);
            }
        }
        return track;
    }
}
