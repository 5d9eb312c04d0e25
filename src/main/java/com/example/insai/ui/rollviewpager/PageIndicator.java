/*
 * Contract the carousel uses to drive its page dots.
 */
package com.example.insai.ui.rollviewpager;

/**
 * 轮播图的页码指示：setup给出页数和对齐（0左、1中、2右），setCurrent标出当前页
 */
public interface PageIndicator {

	void setup(int pageCount, int gravity);

	void setCurrent(int current);
}
