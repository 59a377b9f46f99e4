package com.prirora.app.security;

public final class R {
}
