/*
 * Requests "/api/nav/index" for one nav_id and models each returned item with Bean: a template
 * name and id, a right-side label, a weight, a background string and a list of XgloBlockBean
 * blocks. Bean only stores values through its getters and setters and does no checks.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.http.apibean.XgloBlockBean;

import java.util.List;

public final class ChannelDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/nav/index";
    }

    @HttpRename("nav_id")
    private int navid;

    /**
     * Chainable setter; nav_id is the only request parameter.
     */
    public ChannelDataApi setParams(int navid) {
        this.navid = navid;
        return this;
    }

    public final static class Bean {

        private String tpl_name;
        private int tpl_id;
        private String right_name;
        private int weight;

        public String getTpl_name() {
            return tpl_name;
        }

        public void setTpl_name(String tpl_name) {
            this.tpl_name = tpl_name;
        }

        public int getTpl_id() {
            return tpl_id;
        }

        public void setTpl_id(int tpl_id) {
            this.tpl_id = tpl_id;
        }

        public String getRight_name() {
            return right_name;
        }

        public void setRight_name(String right_name) {
            this.right_name = right_name;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        /**
         * Returns the stored list itself, so a caller's changes to it show in this Bean; it is
         * null until set.
         */
        public List<XgloBlockBean> getBlock_list() {
            return block_list;
        }

        public void setBlock_list(List<XgloBlockBean> block_list) {
            this.block_list = block_list;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        /**
         * Declared after the accessors but still part of Bean; field order has no effect here.
         */
        private List<XgloBlockBean> block_list;
        private String background;

    }
}
