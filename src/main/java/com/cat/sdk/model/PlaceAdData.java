/*
 * Describes one ad placement on a channel: app and position ids, a channel type, a place id, a
 * timeout, a template id and a sort rank. Instances are ordered by sort alone through compareTo,
 * so sorting a list of them ranks placements from the lowest sort to the highest.
 */
package com.cat.sdk.model;

/**
 * Place data
 */
public class PlaceAdData implements Comparable<PlaceAdData> {

    private String channel;
    private String channelAppId;
    private String channelPositionId;
    private String channelType;

    private int timeout;
    private int sort;
    private String placeId;
    private int expressTplId;

    /**
     * Takes placeId before timeout and sort, which differs from the field order. There is no
     * no-argument constructor, so each instance needs all eight values up front.
     */
    public PlaceAdData(String channel, String channelAppId, String channelPositionId, String channelType,
                       String placeId, int timeout, int sort, int expressTplId) {
        this.channel = channel;
        this.channelAppId = channelAppId;
        this.channelPositionId = channelPositionId;
        this.channelType = channelType;
        this.timeout = timeout;
        this.placeId = placeId;
        this.sort = sort;
        this.expressTplId = expressTplId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public int compareTo(PlaceAdData o) {
        // Compares by sort only, using explicit comparisons instead of subtraction, so extreme
        // values cannot overflow. For example, sort 1 against sort 3 gives -1, and the sort-1
        // entry comes first. Equal sort values give 0, and since Collections.sort is stable, such
        // entries keep their incoming order. A null argument fails on o.sort.
        if (sort < o.sort) {
            return -1;
        } else if (sort == o.sort) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * get channel
     *
     * @return channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * set up channel
     *
     * @param channel channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * get channel app id
     *
     * @return channelAppId
     */
    public String getChannelAppId() {
        return channelAppId;
    }


    public void setChannelAppId(String channelAppId) {
        this.channelAppId = channelAppId;
    }

    public String getChannelPositionId() {
        return channelPositionId;
    }

    public void setChannelPositionId(String channelPositionId) {
        this.channelPositionId = channelPositionId;
    }


    /**
     * get channelType
     *
     * @return channelType
     */
    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * get timeout
     *
     * @return timeout
     */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * get sort
     *
     * @return sort
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getExpressTplId() {
        return expressTplId;
    }

    public void setExpressTplId(int expressTplId) {
        this.expressTplId = expressTplId;
    }
}
