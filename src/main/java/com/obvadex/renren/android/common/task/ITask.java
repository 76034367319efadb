/*
 * Contract for tasks the executor runs: a priority, a sequence number for ordering and a run()
 * body; being Comparable lets tasks be ordered by their implementations.
 */
package com.obvadex.renren.android.common.task;

/**
 * 任务调度
 */
public interface ITask extends Comparable<ITask> {

	public int getPriority();

	public void setPriority(int priority);

	public void run();

	/**
	 * 获取顺序排序ID
	 */
	public int getSequence();

	/**
	 * 设置顺序排序Id
	 * 
	 * @param sequence
	 */
	public void setSequence(int sequence);

}
