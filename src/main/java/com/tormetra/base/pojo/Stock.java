/*
 * Describes a stock by its stock type id plus three strings (prefix, name and description) on top
 * of SyncBase. The setters store values unchanged, so nothing here combines prefix and name or
 * requires either to be present. The string fields start null and stocktype_id starts at 0.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A stock of a stock type, by prefix and name, with a description.
 */
public class Stock extends SyncBase {

    private long stocktype_id;
    private String prefix;
    private String name;
    private String description;

    public Stock() {
    }

    public long getStocktype_id() {
        return stocktype_id;
    }

    public void setStocktype_id(long stocktype_id) {
        this.stocktype_id = stocktype_id;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
