/*
 * Holds a single count of two-way (mutual) follow relationships.
 */
package com.weldalin.mzcz.data.bean.dto;

public class FollowEachCountDto {
    public int bothWayRelationCount;
}
