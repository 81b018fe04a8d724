package com.fenrarex.doctor.eztdoctor.bean;

/**
 * 就诊记录
 */
public class SeeDocHistory {

}
