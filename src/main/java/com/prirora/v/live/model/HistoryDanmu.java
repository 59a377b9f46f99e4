package com.prirora.v.live.model;

import java.util.ArrayList;

/**
 * 历史弹幕
 */
public class HistoryDanmu extends ArrayList<DanmuModel> {
}
