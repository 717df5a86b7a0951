package com.dradalin.fighting.bean;

// A post of a topic or club: the same keys as ExerciseBean.
public class TopicDynamicBean extends ExerciseBean {
}
