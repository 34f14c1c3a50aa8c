/*
 * Has a single constant, which is the only value that can be passed.
 */
package com.talriria.sdk.oversea.core.api;

/**
 * Which page the float window activity opens (passed as the "extra_flow_view_type" extra).
 */
public enum TRFunctionViewType {
    TRFunctionTypeWelcome
}
