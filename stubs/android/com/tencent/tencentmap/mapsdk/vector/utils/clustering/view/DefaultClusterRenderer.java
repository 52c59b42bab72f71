// Stand-in for the Tencent map SDK's DefaultClusterRenderer: a type only (the app declares fields of it).
package com.tencent.tencentmap.mapsdk.vector.utils.clustering.view;

public class DefaultClusterRenderer {
}
