package com.qk.plugin.customservice;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/** A picker result with the page's type it was asked for. */
public class ResultWrapper {
    public List<LocalMedia> result;
    /**
     * The page's own type, handed back unchanged so the answer can be matched to its request.
     */
    private String type;

    public ResultWrapper(List<LocalMedia> result, String type) {
        this.result = result;
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
