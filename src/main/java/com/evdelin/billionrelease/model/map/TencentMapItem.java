package com.evdelin.billionrelease.model.map;

/**
 * An item placed on the map.
 */
public class TencentMapItem {
}
