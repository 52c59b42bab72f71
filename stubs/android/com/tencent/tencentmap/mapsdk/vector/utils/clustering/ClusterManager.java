// Stand-in for the Tencent map SDK's ClusterManager: a type only (the app declares fields of it).
package com.tencent.tencentmap.mapsdk.vector.utils.clustering;

public class ClusterManager {
}
