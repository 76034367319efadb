/*
 * A Serializable record of one blog entry (id, title, subtitle, content, save time and version)
 * that extends Model and binds each public field through @Column to the named column.
 */
package com.obvadex.renren.android.model;

import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;

import java.io.Serializable;

public class BlogModel extends Model implements Serializable{

	
	@Column("blog_id")
	public long blogId;
	
	@Column("title")
	public String title;
	
	@Column("content")
	public String content;
	
	@Column("save_time")
	public long saveTime;
		
	@Column("version")
	public String version;
	
	@Column("sub_title")
	public String subTitle;
			
}
