// Stand-in for the WeChat open SDK (not the vendor's code): request type numbers.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
