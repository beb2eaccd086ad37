package com.talletia.tao.config;

/**
 * a start-up task: its className names an InitialTask
 */
public class Task extends Action {
}
