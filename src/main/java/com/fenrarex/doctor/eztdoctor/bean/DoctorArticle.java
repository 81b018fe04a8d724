package com.fenrarex.doctor.eztdoctor.bean;

/**
 * 医生文章
 */
public class DoctorArticle {

}
