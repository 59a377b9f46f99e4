package com.prirora.v.dao;

public final class R {
}
