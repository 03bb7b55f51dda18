package com.selvalia.taskmobile.entity;

/**
 * Reply of BANDING_ACCOUNT (Gson), in the shape of LoginRetData.
 */
public class BindAccountRetData extends LoginRetData {
}
