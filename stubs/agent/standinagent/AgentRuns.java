package standinagent;

import MITI.MIRException;
import MITI.messages.Mimb.MIMB;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.MimbExecutable.MIMBReturnCode;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.mimb.executable.responses.RunMimbResponse;
import MITI.server.services.common.LicenseException;
import MITI.server.services.common.LogEvent;
import MITI.util.DateUtil;
import MITI.util.XmlUtil;
import MITI.util.log.BufferedLogEventHandler;
import MITI.util.log.LogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;
import MITI.util.xml.SoapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Element;

/**
 * STAND-IN part of the MIMB agent (see {@link MimbAgent}): the /mimb service. Every request runs on one worker
 * thread, one at a time, since MimbExecutable.executeRequest sets process-wide state.
 */
class AgentRuns
{
	/** The longest a status request waits for news of a running process. */
	private static final long MAX_STATUS_WAIT_MS = 2000;

	private final File mimbHome;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Map<String, Run> processes = new HashMap<String, Run>();
	private final AtomicLong count = new AtomicLong();

	AgentRuns(File mimbHome)
	{
		this.mimbHome = mimbHome;
	}

	void stop()
	{
		this.worker.shutdownNow();
	}

	/** Runs a task on the worker and waits for its result. */
	<T> T runAlone(Callable<T> task) throws Exception
	{
		try
		{
			return this.worker.submit(task).get();
		}
		catch (ExecutionException e)
		{
			throw (e.getCause() instanceof Exception) ? (Exception) e.getCause() : e;
		}
	}

	/** Decodes a request of the MIMB executable; a command line file is never taken from the network. */
	private static Request decode(Element element) throws MimbAgent.Fault
	{
		if (element == null)
			throw new MimbAgent.Fault("The request holds no MIMB request.");
		element.removeAttribute("commandLineFile");
		Request request = Request.decodeXmlRequest(element);
		if (request == null)
			throw new MimbAgent.Fault("Unknown MIMB request: " + element.getLocalName());
		return request;
	}

	/**
	 * Executes a MIMB request with the OEM code of this process's environment. The licence check throws its
	 * refusal, which becomes an ERROR_LICENSE reply with the logged events.
	 */
	private Response execute(Request request, MIRLogger logger)
	{
		try
		{
			return MimbExecutable.executeRequest(request, logger, this.mimbHome);
		}
		catch (MIRException e)
		{
			MIMB.GENERAL_ERROR.log(logger, e, e.getMessage());
			return new ErrorResponse((e.getCause() instanceof LicenseException) ? MIMBReturnCode.ERROR_LICENSE : MIMBReturnCode.ERROR_EXE);
		}
	}

	String serve(String name, Element element) throws Exception
	{
		switch (name)
		{
		case "StartMimbRequest":
		case "StartBrowseRequest":
		case "StartTestRequest":
			return start(name.replace("Request", "Response"), decode(XmlUtil.getFirstElement(element)));
		case "GetMimbExecutionStatusRequest":
			return status(element.getAttribute("mimbProcessId"), SoapUtil.getInt(element.getAttribute("waitForSecondsIfRunning")),
				SoapUtil.getInt(element.getAttribute("maxLogLines")));
		case "StopMimbExecutionRequest":
			find(element.getAttribute("mimbProcessId")).stop();
			return "<StopMimbExecutionResponse xmlns=\"" + SoapUtil.NS_MIMB_EXE.getUri() + "\"/>";
		default:
			Request request = decode(element);
			return runAlone(() -> {
				BufferedLogEventHandler events = new BufferedLogEventHandler();
				MIRLogger logger = MIRLogger.init(events);
				try
				{
					Response response = execute(request, logger);
					if (response == null)
						throw new MimbAgent.Fault("MIMB gave no reply to " + name + ": " + ErrorResponse.getErrorMessage(events.getEvents()));
					return response.toXmlString(events.getEvents());
				}
				finally
				{
					MIRLogger.clear();
				}
			});
		}
	}

	private synchronized Run find(String id) throws MimbAgent.Fault
	{
		Run run = this.processes.get(id);
		if (run == null)
			throw new MimbAgent.Fault("Unknown MIMB process: " + id);
		return run;
	}

	private String start(String responseName, Request request)
	{
		Run run = new Run("mimb-" + this.count.incrementAndGet(), request);
		run.future = this.worker.submit(run);
		synchronized (this)
		{
			this.processes.put(run.id, run);
		}
		return "<" + responseName + " xmlns=\"" + SoapUtil.NS_MIMB_EXE.getUri() + "\" mimbProcessId=\"" + run.id + "\"/>";
	}

	/** The status of a process, with its next log messages; it waits a while for news of a running process. */
	private String status(String id, int waitSeconds, int maxLogLines) throws Exception
	{
		Run run = find(id);
		List<LogEvent> messages;
		boolean running;
		boolean successful;
		boolean hasMoreLines;
		synchronized (run)
		{
			long end = System.currentTimeMillis() + Math.min(Math.max(waitSeconds, 0) * 1000L, MAX_STATUS_WAIT_MS);
			long left;
			while (!run.done && run.events.size() <= run.read && (left = end - System.currentTimeMillis()) > 0)
				run.wait(left);
			int to = (maxLogLines > 0) ? Math.min(run.events.size(), run.read + maxLogLines) : run.events.size();
			messages = new ArrayList<LogEvent>(run.events.subList(run.read, to));
			run.read = to;
			running = !run.done;
			successful = run.done && run.response instanceof RunMimbResponse;
			hasMoreLines = to < run.events.size();
		}
		if (!running && !hasMoreLines)
		{
			synchronized (this)
			{
				this.processes.remove(id);
			}
		}
		StringBuilder reply = new StringBuilder("<GetMimbExecutionStatusResponse xmlns=\"" + SoapUtil.NS_MIMB_EXE.getUri() + "\"");
		reply.append(" isRunning=\"" + running + "\" isSuccessful=\"" + successful + "\">");
		reply.append("<Log xmlns:c=\"" + SoapUtil.NS_COMMON.getUri() + "\" hasMoreLines=\"" + hasMoreLines + "\">");
		for (LogEvent event : messages)
		{
			reply.append("<c:Message threadId=\"" + XmlUtil.escapeXml(event.getThreadId()) + "\" type=\"" + MessageLiteral.convertLevelToText(event.getLevel()) + "\"");
			reply.append(" code=\"" + XmlUtil.escapeXml(event.getCode()) + "\" timestamp=\"" + DateUtil.formatUtcDate(event.getTime()) + "\"");
			if (event.getStackTrace() != null)
				reply.append(" stackTrace=\"" + XmlUtil.escapeXml(event.getStackTrace()) + "\"");
			reply.append(">" + XmlUtil.escapeXml(event.getText()) + "</c:Message>");
		}
		return reply.append("</Log></GetMimbExecutionStatusResponse>").toString();
	}

	/** An asynchronous run: its request, its log, and its reply once done. */
	private class Run extends LogEventHandler implements Runnable
	{
		final String id;
		final Request request;
		final List<LogEvent> events = new ArrayList<LogEvent>();
		Future<?> future;
		int read = 0;
		boolean started = false;
		boolean stopped = false;
		boolean done = false;
		Response response = null;

		Run(String id, Request request)
		{
			this.id = id;
			this.request = request;
		}

		@Override
		protected synchronized void log(LogEvent event)
		{
			this.events.add(event);
			notifyAll();
		}

		@Override
		public void run()
		{
			synchronized (this)
			{
				if (this.stopped)
					return;
				this.started = true;
			}
			MIRLogger logger = MIRLogger.init(this, new BufferedLogEventHandler());
			Response reply = null;
			try
			{
				reply = execute(this.request, logger);
			}
			catch (RuntimeException e)
			{
				MIMB.GENERAL_ERROR.log(logger, e, e.getMessage());
			}
			finally
			{
				MIRLogger.clear();
				synchronized (this)
				{
					this.response = reply;
					this.done = true;
					notifyAll();
				}
			}
		}

		void stop()
		{
			synchronized (this)
			{
				this.stopped = true;
				if (!this.started)
				{
					this.done = true;
					notifyAll();
				}
			}
			this.future.cancel(true);
		}
	}
}
