/*
 * Sorts reminder tasks into five groups: pending, completed, archived, deleted and shared. Each
 * group is a map from task id to task. The add methods store a task under its getTaskId value and
 * return this for chaining, and merge copies another instance's groups into this one. Each getter
 * returns the stored map only while it has entries. For an empty group it returns a new empty map,
 * so tasks put into that returned map are not kept.
 */
package com.daldezo.reminder.model;

import java.io.Serializable;
import java.util.HashMap;

public class ReminderGroups implements Serializable {
	
	
	//==========================================================================
	//								FIELDS
	//==========================================================================
	//
	
	private HashMap<Integer, ReminderTask> pending;
	private HashMap<Integer, ReminderTask> completed;
	private HashMap<Integer, ReminderTask> archived;
	private HashMap<Integer, ReminderTask> deleted;
	private HashMap<Integer, ReminderTask> shared;
	
	
	//==========================================================================
	//							IMPLEMENTATION
	//==========================================================================
	//
	
	public ReminderGroups() {
		this.pending = new HashMap<>();
		this.completed = new HashMap<>();
		this.archived = new HashMap<>();
		this.deleted = new HashMap<>();
		this.shared = new HashMap<>();
	}
	
	/**
	 * Entries of groupsToMerge replace tasks here that share their id, and groupsToMerge itself is
	 * left as it was. Passing null throws a NullPointerException.
	 */
	public ReminderGroups merge(ReminderGroups groupsToMerge) {
		this.pending.putAll(groupsToMerge.getPending());
		this.completed.putAll(groupsToMerge.getCompleted());
		this.archived.putAll(groupsToMerge.getArchived());
		this.deleted.putAll(groupsToMerge.getDeleted());
		this.shared.putAll(groupsToMerge.getShared());
		
		return this;
	}
	
	public ReminderGroups addPending(ReminderTask pending) {
		// A task whose id is already in the group replaces the earlier one, so each id appears at
		// most once per group. The same task may still sit in several groups at once.
		this.pending.put(pending.getTaskId(), pending);
		return this;
	}
	
	public HashMap<Integer, ReminderTask> getPending() {
		// The fresh map is returned only while pending is empty, and writes to it are lost. Writes
		// to a non-empty result change this group.
		return pendingOrDefault(new HashMap<Integer, ReminderTask>());
	}
	
	public HashMap<Integer, ReminderTask> pendingOrDefault(HashMap<Integer, ReminderTask> defaultPendingSet) {
		// Returns the default map itself when the group is null or empty. For example,
		// pendingOrDefault(m) on a new instance returns m.
		return hasPending() ? pending : defaultPendingSet;
	}
	
	public boolean hasPending() {
		// Null and empty are both treated as having no pending tasks.
		return(pending!=null && !pending.isEmpty());
	}
	
	public ReminderGroups addCompleted(ReminderTask completed) {
		this.completed.put(completed.getTaskId(), completed);
		return this;
	}
	
	public HashMap<Integer, ReminderTask> getCompleted() {
		return completedOrDefault(new HashMap<Integer, ReminderTask>());
	}
	
	public HashMap<Integer, ReminderTask> completedOrDefault(HashMap<Integer, ReminderTask> defaultCompletedSet) {
		return hasCompleted() ? completed : defaultCompletedSet;
	}
	
	public boolean hasCompleted() {
		return(completed!=null && !completed.isEmpty());
	}
	
	public ReminderGroups addArchived(ReminderTask archived) {
		this.archived.put(archived.getTaskId(), archived);
		return this;
	}
	
	public HashMap<Integer, ReminderTask> getArchived() {
		return archivedOrDefault(new HashMap<Integer, ReminderTask>());
	}
	
	public HashMap<Integer, ReminderTask> archivedOrDefault(HashMap<Integer, ReminderTask> defaultArchivedSet) {
		return hasArchived() ? archived : defaultArchivedSet;
	}
	
	public boolean hasArchived() {
		return(archived!=null && !archived.isEmpty());
	}
	
	public ReminderGroups addDeleted(ReminderTask deleted) {
		this.deleted.put(deleted.getTaskId(), deleted);
		return this;
	}
	
	public HashMap<Integer, ReminderTask> getDeleted() {
		return deletedOrDefault(new HashMap<Integer, ReminderTask>());
	}
	
	public HashMap<Integer, ReminderTask> deletedOrDefault(HashMap<Integer, ReminderTask> defaultDeletedSet) {
		return hasDeleted() ? deleted : defaultDeletedSet;
	}
	
	public boolean hasDeleted() {
		return(deleted!=null && !deleted.isEmpty());
	}
	
	public ReminderGroups addShared(ReminderTask shared) {
		this.shared.put(shared.getTaskId(), shared);
		return this;
	}
	
	public HashMap<Integer, ReminderTask> getShared() {
		return sharedOrDefault(new HashMap<Integer, ReminderTask>());
	}
	
	public HashMap<Integer, ReminderTask> sharedOrDefault(HashMap<Integer, ReminderTask> defaultSharedSet) {
		return hasShared() ? shared : defaultSharedSet;
	}
	
	public boolean hasShared() {
		return(shared!=null && !shared.isEmpty());
	}
	
	public boolean isEmpty() {
		// True only when all five groups are null or empty.
		return(!hasPending() && 
				!hasCompleted() && 
				 !hasArchived() && 
				  !hasDeleted() && 
				   !hasShared());
	}
	
	// The names ActionDispatcher calls for actions 1 to 5, one group each.
	public ReminderGroups addItem(ReminderTask task) { return addPending(task); }
	/**
	 * The group is set by the forwarding, not by the method name: updateItem stores in completed,
	 * deleteItem in archived, checkItem in deleted and selectItem in shared.
	 */
	public ReminderGroups updateItem(ReminderTask task) { return addCompleted(task); }
	public ReminderGroups deleteItem(ReminderTask task) { return addArchived(task); }
	public ReminderGroups checkItem(ReminderTask task) { return addDeleted(task); }
	public ReminderGroups selectItem(ReminderTask task) { return addShared(task); }
	
}
