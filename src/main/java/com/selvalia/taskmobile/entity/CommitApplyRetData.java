package com.selvalia.taskmobile.entity;

/**
 * Reply of SAVE_TASK_APPLY (Gson), in the shape of RegisterJSON; retData.message is shown to the user.
 */
public class CommitApplyRetData extends RegisterJSON {
}
