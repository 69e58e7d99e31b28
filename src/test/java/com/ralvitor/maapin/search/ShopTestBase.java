package com.ralvitor.maapin.search;

import com.ralvitor.AppTestBase;

/**
 * Base of the shop, remark, check-in, share and goods tests (a position and a login come from
 * AppTestBase).
 */
public abstract class ShopTestBase extends AppTestBase {
}
