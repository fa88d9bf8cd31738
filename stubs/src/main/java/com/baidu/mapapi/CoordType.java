// Stand-in for the Baidu map SDK (not the vendor's code): the coordinate systems the SDK can be
// told to use.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
