/*
 * A process-wide holder for the one reward view, which MintegralAdvert creates lazily.
 */
package advert.mintegral;

public final class AdvertViewHolder {
    public MintegralRewardView view;
    public static AdvertViewHolder instance;
}
