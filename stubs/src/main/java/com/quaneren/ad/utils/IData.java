// Stand-in for the maker's ad/config library (not its code): shared constants.
package com.quaneren.ad.utils;

public interface IData {
    /** Name of the cache folder for the official-account (GZH) content. */
    String DEFAULT_GZH_CACHE = "gzh_cache";
}
