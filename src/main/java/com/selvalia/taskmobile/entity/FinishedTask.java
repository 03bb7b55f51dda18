package com.selvalia.taskmobile.entity;

/**
 * The finished tasks' reply (Gson), in the shape of MyTaskRetData.
 */
public class FinishedTask extends MyTaskRetData {
}
