package com.selvalia.taskmobile.entity;

/**
 * Reply of GOT_MAP_INFO (Gson): the tasks near a position, in the shape of MyTaskRetData.
 */
public class MapTask extends MyTaskRetData {
}
