/*
 * Wraps the Google Tasks API client in static calls that obtain an OAuth access token and read,
 * create, update and delete task lists and tasks. Every call builds a fresh Tasks service on an
 * Android HTTP transport with Jackson JSON, aims it at the shared static rootUrl, and runs one
 * synchronous execute, so callers must stay off the main thread. The listing calls follow
 * next-page tokens recursively and return one flat list. IOExceptions from the network reach the
 * caller unchanged.
 */
package com.daldezo.reminder.tasks;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;
import com.google.api.services.tasks.model.TaskLists;

import java.io.IOException;
import java.util.ArrayList;

public class TasksApiClient {
	
	/**
	 * The root URL every request goes to: the library's own unless set, e.g. to a local server.
	 */
	private static String rootUrl = Tasks.DEFAULT_ROOT_URL;
	
	/**
	 * Null restores the library default; the field is static, so the change applies to every later
	 * request from any caller.
	 */
	public static void setRootUrl(final String url) {
		rootUrl = (url != null) ? url : Tasks.DEFAULT_ROOT_URL;
	}
	
	/**
	 * Blocks while GoogleAuthUtil obtains the token, and throws GoogleAuthException, including its
	 * user-recoverable subtype, when the user must first grant access.
	 */
	public static GoogleCredential getCredential(final Context context, final String accountName) throws IOException, GoogleAuthException {
		// An oauth2: prefix followed by the Tasks scope URL is the scope string form
		// GoogleAuthUtil.getToken takes.
		final String scope = "oauth2:https://www.googleapis.com/auth/tasks";
		final String token = GoogleAuthUtil.getToken(context, new Account(accountName, "com.google"), scope);
		
		// Holds only an access token with no refresh setup, so once the token expires a new
		// credential must be fetched.
		final GoogleCredential credential = new GoogleCredential();
		credential.setAccessToken(token);
		
		return credential;
	}
	
	/**
	 * Returns the task as the server stored it, with the server-assigned id that later updates and
	 * deletes need.
	 */
	public static Task insertTask(final GoogleCredential credential, final String listId, final Task task) throws IOException {
		return new Tasks
			.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), credential)
			.setRootUrl(rootUrl)
			.setApplicationName("Reminder Api Client").build()
			.tasks().insert(listId, task)
			.execute();
	}
	
	/**
	 * Starts the paged read at the first page.
	 */
	public static ArrayList<TaskList> getTaskLists(final GoogleCredential credential) throws IOException {
		return getTaskLists(credential, null);
	}
	
	/**
	 * Reads the page of task lists that pageToken names (null: the first) and every page after it.
	 */
	private static ArrayList<TaskList> getTaskLists(final GoogleCredential credential, final String pageToken) throws IOException {
		final ArrayList<TaskList> taskLists = new ArrayList<>();
		// A null page token asks for the first page.
		final TaskLists mTaskLists = new Tasks
			.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), credential)
			.setRootUrl(rootUrl)
			.setApplicationName("Reminder Api Client").build()
			.tasklists().list().setPageToken(pageToken)
			.execute();
		
		// A missing response or items field ends the read here, before the next-page token is
		// checked.
		if(mTaskLists == null || mTaskLists.getItems() == null) {
			return taskLists;
		}
		
		for(final TaskList item : mTaskLists.getItems()) {
			taskLists.add(item);
		}
		
		// Each further page costs one more recursive call and request; three pages of 20 lists
		// give 60 lists in page order.
		if(mTaskLists.getNextPageToken() != null) {
			taskLists.addAll(getTaskLists(credential, mTaskLists.getNextPageToken()));
		}
		
		return taskLists;
	}
	
	/**
	 * Reads every task in the list listId, across all pages.
	 */
	public static ArrayList<Task> getTasks(final GoogleCredential credential, final String listId) throws IOException {
		return getTasks(credential, listId, null);
	}
	
	/**
	 * Reads the page that pageToken names (null: the first) and every page after it.
	 */
	private static ArrayList<Task> getTasks(final GoogleCredential credential, final String listId, final String pageToken) throws IOException {
		final ArrayList<Task> tasks = new ArrayList<>();
		final com.google.api.services.tasks.model.Tasks mTasks = new Tasks
			.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), credential)
			.setRootUrl(rootUrl)
			.setApplicationName("Reminder Api Client").build()
			.tasks().list(listId).setPageToken(pageToken).execute();
		
		// As with task lists, no items means no further pages are read.
		if(mTasks == null || mTasks.getItems() == null) {
			return tasks;
		}
		
		for(final Task item : mTasks.getItems()) {
			tasks.add(item);
		}
		
		// Later pages are appended after this page's items, so server order is kept; recursion
		// depth grows by one per page.
		if(mTasks.getNextPageToken() != null) {
			tasks.addAll(getTasks(credential, listId, mTasks.getNextPageToken()));
		}
		
		return tasks;
	}
	
	/**
	 * Deletes by id alone and returns nothing, so success shows only as the absence of an
	 * IOException.
	 */
	public static void deleteTask(final GoogleCredential credential, final String listId, final String taskId) throws IOException {
		new Tasks
			.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), credential)
			.setRootUrl(rootUrl)
			.setApplicationName("Reminder Api Client").build()
			.tasks().delete(listId, taskId)
			.execute();
	}
	
	/**
	 * The task must already carry its server id, since task.getId() names the resource to replace.
	 */
	public static Task updateTask(final GoogleCredential credential, final String listId, final Task task) throws IOException {
		return new Tasks
			.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), credential)
			.setRootUrl(rootUrl)
			.setApplicationName("Reminder Api Client").build()
			.tasks().update(listId, task.getId(), task)
			.execute();
	}
	
	/**
	 * Returns the list the server created, including its new id.
	 */
	public static TaskList createTaskList(final GoogleCredential credential, final String title) throws IOException {
		final Tasks service = new Tasks
			.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), credential)
			.setRootUrl(rootUrl)
			.setApplicationName("Reminder Api Client").build();

		// Only the title is set; the server fills in the other fields.
		TaskList taskList = new TaskList();
		taskList.setTitle(title);
		
		return service.tasklists().insert(taskList).execute();
	}
	
	/**
	 * Deletes the whole list that listId identifies.
	 */
	public static void deleteTaskList(final GoogleCredential credential, final String listId) throws IOException {
		new Tasks
			.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), credential)
			.setRootUrl(rootUrl)
			.setApplicationName("Reminder Api Client").build()
			.tasklists().delete(listId)
			.execute();
	}
	
	/**
	 * Uses only task.getId(); the rest of the task is ignored.
	 */
	public static void removeTask(final GoogleCredential credential, final String listId, final Task task) throws IOException {
		TasksApiClient.deleteTask(credential, listId, task.getId());
	}
	
}
