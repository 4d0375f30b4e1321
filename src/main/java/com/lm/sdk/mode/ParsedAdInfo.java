package com.lm.sdk.mode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * What BleAdParseUtil reads from an advertisement.
 */
public class ParsedAdInfo {
    public List<UUID> uuids = new ArrayList<>();
}
